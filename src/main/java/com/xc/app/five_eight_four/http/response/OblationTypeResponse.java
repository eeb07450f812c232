/*
 * One offering category DataParser builds: an int id and its display name, both mutable.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 祭品类型
 */
@HttpResponse(parser = DataParser.class)
public class OblationTypeResponse {

    /**
     * Reads 0 when unset, so an id of 0 cannot be told apart from a missing one.
     */
    private int sacrificeTypeId;
    private String sacrificeTypeName;

    public int getSacrificeTypeId() {
        return sacrificeTypeId;
    }

    public void setSacrificeTypeId(int sacrificeTypeId) {
        this.sacrificeTypeId = sacrificeTypeId;
    }

    public String getSacrificeTypeName() {
        return sacrificeTypeName;
    }

    public void setSacrificeTypeName(String sacrificeTypeName) {
        this.sacrificeTypeName = sacrificeTypeName;
    }
}
