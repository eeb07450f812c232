/*
 * Popup with six clickable rows, each forwarded to a single caller-supplied callback, with scale
 * animations on show and dismiss. onCreateContentView inflates popu_window_genealogy3, finds the
 * rows and makes the popup their listener. onClick passes the tapped row to the Click set through
 * setClick.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class GenealogyPopup3 extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private LinearLayout popu_add_fuzi_ll, popu_add_fuziN_ll, popu_add_fu_sun_ll, popu_add_fu_sunN_ll, popu_add_fu_zengsun_ll, popu_add_fu_zengsunN_ll;

    public Click click;

    public GenealogyPopup3(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        // The six ids below must exist in this layout. Otherwise a field stays null and its
        // setOnClickListener call throws.
        popupById = createPopupById(R.layout.popu_window_genealogy3);
        popu_add_fuzi_ll = popupById.findViewById(R.id.popu_add_fuzi_ll);
        popu_add_fuziN_ll = popupById.findViewById(R.id.popu_add_fuziN_ll);
        popu_add_fu_sun_ll = popupById.findViewById(R.id.popu_add_fu_sun_ll);
        popu_add_fu_sunN_ll = popupById.findViewById(R.id.popu_add_fu_sunN_ll);
        popu_add_fu_zengsun_ll = popupById.findViewById(R.id.popu_add_fu_zengsun_ll);
        popu_add_fu_zengsunN_ll = popupById.findViewById(R.id.popu_add_fu_zengsunN_ll);


        popu_add_fuzi_ll.setOnClickListener(this);
        popu_add_fuziN_ll.setOnClickListener(this);
        popu_add_fu_sun_ll.setOnClickListener(this);
        popu_add_fu_sunN_ll.setOnClickListener(this);
        popu_add_fu_zengsun_ll.setOnClickListener(this);
        popu_add_fu_zengsunN_ll.setOnClickListener(this);

        return popupById;
    }


    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap is ignored and the popup is not dismissed.
        if (click == null)
            return;
        // All six ids lead to the same call. The callback tells the rows apart by v.getId().
        switch (v.getId()) {
            case R.id.popu_add_fuzi_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fuziN_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_sun_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_sunN_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_zengsun_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_zengsunN_ll:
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


}
