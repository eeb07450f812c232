/*
 * Shows one image, from the source stored with setImageView, in a popup that closes when the image
 * is tapped. showPopupWindow shows the popup and only then passes the stored source to Glide to
 * load into the image view.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class CardPhoto extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private ImageView iv;
    public String image;


    public CardPhoto(Context context) {
        super(context);
    }
/**
 * Only stores the source and returns this for chaining; nothing loads until showPopupWindow, so
 * set it before showing.
 */
public CardPhoto setImageView(String image){
    this.image=image;
    return this;
}
    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.card_photo_civ);
        iv  =popupById.findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return popupById;
    }
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The source is read at show time, so a new value takes effect on the next show.
        Glide.with(getContext())
                .load(image)
                .into(iv);
    }

    @Override
    public void onClick(View v) {
    }
}
