/*
 * One offering item built by DataParser: int id, name, price text, image location and animation
 * location, all mutable.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 祭品：名称、价格、图片和动画
 */
@HttpResponse(parser = DataParser.class)
public class OblationDetailsResponse {

    /**
     * An int id that reads 0 when unset.
     */
    private int sacrificeId;
    private String sacrificeName;
    /**
     * A String, so it cannot be summed or compared as a number without conversion.
     */
    private String sacrificePrice;
    private String sacrificePhoto;
    /**
     * Separate from sacrificePhoto: the photo is the still image and this is the animation
     * location.
     */
    private String sacrificePlay;

    public int getSacrificeId() {
        return sacrificeId;
    }

    public void setSacrificeId(int sacrificeId) {
        this.sacrificeId = sacrificeId;
    }

    public String getSacrificeName() {
        return sacrificeName;
    }

    public void setSacrificeName(String sacrificeName) {
        this.sacrificeName = sacrificeName;
    }

    public String getSacrificePrice() {
        return sacrificePrice;
    }

    public void setSacrificePrice(String sacrificePrice) {
        this.sacrificePrice = sacrificePrice;
    }

    public String getSacrificePhoto() {
        return sacrificePhoto;
    }

    public void setSacrificePhoto(String sacrificePhoto) {
        this.sacrificePhoto = sacrificePhoto;
    }

    public String getSacrificePlay() {
        return sacrificePlay;
    }

    public void setSacrificePlay(String sacrificePlay) {
        this.sacrificePlay = sacrificePlay;
    }
}
