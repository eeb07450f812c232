/*
 * A popup from R.layout.miao_shu_popu that shows one line of text, set through setTv, and closes
 * when that text is tapped.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class MiaoShuPopu extends BasePopupWindow {
    private View popupById;

    public MiaoShuPopu(Context context) {
        super(context);
    }

    private TextView tv;
    private LinearLayout ll;

    /**
     * tv is assigned in onCreateContentView, so call this after the content view exists; returns
     * the popup so it can be chained.
     */
    public MiaoShuPopu setTv(String tvs) {
        tv.setText(tvs);
        return this;
    }


    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.miao_shu_popu);
        tv = popupById.findViewById(R.id.tv);
        ll = popupById.findViewById(R.id.ll);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return popupById;

    }
}
