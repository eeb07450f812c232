/*
 * Popup with four card buttons that pass every tap to one callback. onCreateContentView inflates
 * the layout, finds the cards and makes the popup their click listener. onClick forwards the
 * tapped view to the Click set through setClick, and the caller tells the cards apart by view id.
 * The setGvNView methods show or hide single cards.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class DisCaoonetAssciationPopu extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private CardView gv1,gv2,gv3,gv4;
    public Click click;

    public DisCaoonetAssciationPopu(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.disconnect_association_popu);
        gv1=popupById.findViewById(R.id.gv1);
        gv2=popupById.findViewById(R.id.gv2);
        gv3=popupById.findViewById(R.id.gv3);
        gv4=popupById.findViewById(R.id.gv4);
        gv1.setOnClickListener(this);
        gv2.setOnClickListener(this);
        gv3.setOnClickListener(this);
        gv4.setOnClickListener(this);
        return popupById;
    }
    @Override
    public void onClick(View v) {
        // Taps are dropped until setClick gets a listener, and again if it is given null.
        if (click == null)
            return;
        switch (v.getId()) {
            case R.id.gv1:
                click.Cliick(v);
                break;
            case R.id.gv2:
                click.Cliick(v);
                break;
            case R.id.gv3:
                click.Cliick(v);
                break;
            case R.id.gv4:
                click.Cliick(v);
                break;
        }
    }

    /**
     * Returns the base type, so later chained calls can only use BasePopupWindow methods.
     */
    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }

    public interface Click {
        void Cliick(View view);
    }
    /**
     * Takes a View visibility constant such as View.GONE. The card field is set only in
     * onCreateContentView, so calling this before that throws a NullPointerException.
     */
    public void setGv1View(int v){
        gv1.setVisibility(v);
    }
    public void setGv2View(int v){
        gv2.setVisibility(v);
    }
    public void setGv3View(int v){
        gv3.setVisibility(v);
    }
    public void setGv4View(int v){
        gv4.setVisibility(v);
    }

}
