/*
 * Genealogy action menu in a popup that scales in and out. onCreateContentView inflates
 * popu_window_genealogy, finds ten cards, ten clickable rows and one label, and makes the popup
 * the listener for each row. onClick passes any tapped row to the Click set through setClick. The
 * caller then acts on the view id. The cards are never clicked here. They are only shown or hidden
 * through the setGvNView methods, while the String overloads read and write the label.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class GenealogyPopup extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    /**
     * Cards only control what is visible. Clicks come from the LinearLayout rows below.
     */
    private CardView gv1, gv2, gv3, gv4, gv5, gv6, gv7, gv8, gv9, gv10;
    private LinearLayout mPopu_add_kin_ll, mPopu_user_card_ll, mPopu_setting_ll, mPopu_delete_node_ll, mPopu_family_association_ll, mPopu_cull_association_ll,popu_use_tutorial_ll,popu_genealogy_directory_ll,popu_node_statistics_ll,popu_modify_data_ll;
    /**
     * Text is read and written only through the String overloads of setGv6View and getGv6View.
     */
    private TextView tv_tc_gl;

    public Click click;

    public GenealogyPopup(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        // Each id looked up below must exist in this layout. A missing one leaves its field null,
        // and the setOnClickListener calls below then throw.
        popupById = createPopupById(R.layout.popu_window_genealogy);
        gv1 = popupById.findViewById(R.id.gv1);
        gv2 = popupById.findViewById(R.id.gv2);
        gv3 = popupById.findViewById(R.id.gv3);
        gv4 = popupById.findViewById(R.id.gv4);
        gv5 = popupById.findViewById(R.id.gv5);
        gv6 = popupById.findViewById(R.id.gv6);
        gv7 = popupById.findViewById(R.id.gv7);
        gv8 = popupById.findViewById(R.id.gv8);
        gv9 = popupById.findViewById(R.id.gv9);
        gv10 = popupById.findViewById(R.id.gv10);
        mPopu_add_kin_ll = popupById.findViewById(R.id.popu_add_kin_ll);
        mPopu_user_card_ll = popupById.findViewById(R.id.popu_user_card_ll);
        mPopu_setting_ll = popupById.findViewById(R.id.popu_setting_ll);
        mPopu_delete_node_ll = popupById.findViewById(R.id.popu_delete_node_ll);
        mPopu_family_association_ll = popupById.findViewById(R.id.popu_family_association_ll);
        tv_tc_gl = popupById.findViewById(R.id.tv_tc_gl);
        mPopu_cull_association_ll = popupById.findViewById(R.id.popu_cull_association_ll);
        popu_use_tutorial_ll = popupById.findViewById(R.id.popu_use_tutorial_ll);
        popu_genealogy_directory_ll = popupById.findViewById(R.id.popu_genealogy_directory_ll);
        popu_node_statistics_ll = popupById.findViewById(R.id.popu_node_statistics_ll);
        popu_modify_data_ll = popupById.findViewById(R.id.popu_modify_data_ll);

        mPopu_add_kin_ll.setOnClickListener(this);
        mPopu_user_card_ll.setOnClickListener(this);
        mPopu_setting_ll.setOnClickListener(this);
        mPopu_delete_node_ll.setOnClickListener(this);
        mPopu_family_association_ll.setOnClickListener(this);
        mPopu_cull_association_ll.setOnClickListener(this);
        popu_use_tutorial_ll.setOnClickListener(this);
        popu_genealogy_directory_ll.setOnClickListener(this);
        popu_node_statistics_ll.setOnClickListener(this);
        popu_modify_data_ll.setOnClickListener(this);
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
        // Without a listener a tap does nothing, and the popup stays open because nothing here
        // dismisses it.
        if (click == null)
            return;
        // All ten row ids lead to the same callback. A view with any other id is ignored.
        switch (v.getId()) {
            case R.id.popu_add_kin_ll:
                click.Cliick(v);
                break;
            case R.id.popu_cull_association_ll:
                click.Cliick(v);
                break;
            case R.id.popu_delete_node_ll:
                click.Cliick(v);
                break;
            case R.id.popu_family_association_ll:
                click.Cliick(v);
                break;
            case R.id.popu_genealogy_directory_ll:
                click.Cliick(v);
                break;
            case R.id.popu_node_statistics_ll:
                click.Cliick(v);
                break;
            case R.id.popu_modify_data_ll:
                click.Cliick(v);
                break;
            case R.id.popu_setting_ll:
                click.Cliick(v);
                break;
            case R.id.popu_use_tutorial_ll:
                click.Cliick(v);
                break;
            case R.id.popu_user_card_ll:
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
     * Takes a View visibility constant. Like every card setter, it needs onCreateContentView to
     * have run first, or the field is still null.
     */
    public void setGv1View(int v) {
        gv1.setVisibility(v);
    }

    public void setGv2View(int v) {
        gv2.setVisibility(v);
    }

    public void setGv3View(int v) {
        gv3.setVisibility(v);
    }

    public void setGv4View(int v) {
        gv4.setVisibility(v);
    }

    public void setGv5View(int v) {
        gv5.setVisibility(v);
    }

    public void setGv6View(int v) {
        gv6.setVisibility(v);
    }

    /**
     * Has the same name as the int overload, but sets the label's text instead of a card's
     * visibility.
     */
    public void setGv6View(String s) {
        tv_tc_gl.setText(s);
    }

    /**
     * Appending an empty string turns the CharSequence from getText into a String.
     */
    public String getGv6View() {
        return tv_tc_gl.getText() + "";
    }

    public void setGv7View(int v) {
        gv7.setVisibility(v);
    }

    public void setGv8View(int v) {
        gv8.setVisibility(v);
    }

    public void setGv10View(int v) {
        gv10.setVisibility(v);
    }


}
