/*
 * Popup menu for adding a relative to a genealogy node, with scale animations on show and dismiss.
 * onCreateContentView inflates popu_window_genealogy2, finds ten clickable rows and four cards,
 * and makes the popup the listener for each row. onClick forwards a tapped row to the Click set
 * through setClick, and the caller picks the action by view id. setGv1View switches the four cards
 * together.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class GenealogyPopup2 extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private CardView cardview1,cardview2,cardview3,cardview4;
    /**
     * Each row stands for one kind of relative or for returning, and all ten end up at the same
     * callback.
     */
    private LinearLayout popu_add_parentsfq_ll, popu_add_parentsmq_ll, popu_add_spouse_ll, popu_add_brothegg_ll, popu_add_brothejj_ll, popu_add_brothedd_ll, popu_add_brothemm_ll, popu_add_childrz_ll, popu_add_childnr_ll, popu_return_ll;

    public Click click;

    public GenealogyPopup2(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        // The cards are only looked up and never given listeners, so only the rows below produce
        // clicks.
        popupById = createPopupById(R.layout.popu_window_genealogy2);
        popu_add_parentsfq_ll = popupById.findViewById(R.id.popu_add_parentsfq_ll);
        popu_add_parentsmq_ll = popupById.findViewById(R.id.popu_add_parentsmq_ll);
        popu_add_spouse_ll = popupById.findViewById(R.id.popu_add_spouse_ll);
        popu_add_brothegg_ll = popupById.findViewById(R.id.popu_add_brothegg_ll);
        popu_add_brothejj_ll = popupById.findViewById(R.id.popu_add_brothejj_ll);
        popu_add_brothedd_ll = popupById.findViewById(R.id.popu_add_brothedd_ll);
        popu_add_brothemm_ll = popupById.findViewById(R.id.popu_add_brothemm_ll);
        popu_add_childrz_ll = popupById.findViewById(R.id.popu_add_childrz_ll);
        popu_add_childnr_ll = popupById.findViewById(R.id.popu_add_childnr_ll);
        popu_return_ll = popupById.findViewById(R.id.popu_return_ll);
        cardview1 = popupById.findViewById(R.id.cardview1);
        cardview2 = popupById.findViewById(R.id.cardview2);
        cardview3 = popupById.findViewById(R.id.cardview3);
        cardview4 = popupById.findViewById(R.id.cardview4);

        popu_add_parentsfq_ll.setOnClickListener(this);
        popu_add_parentsmq_ll.setOnClickListener(this);
        popu_add_spouse_ll.setOnClickListener(this);
        popu_add_brothegg_ll.setOnClickListener(this);
        popu_add_brothejj_ll.setOnClickListener(this);
        popu_add_brothedd_ll.setOnClickListener(this);
        popu_add_brothemm_ll.setOnClickListener(this);
        popu_add_childrz_ll.setOnClickListener(this);
        popu_add_childnr_ll.setOnClickListener(this);
        popu_return_ll.setOnClickListener(this);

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
        // Taps before a listener is set are dropped, and the popup stays open.
        if (click == null)
            return;
        // Every listed id makes the same call with the tapped view. The callback must branch on
        // v.getId() to tell the rows apart.
        switch (v.getId()) {
            case R.id.popu_add_parentsfq_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_parentsmq_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_spouse_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothegg_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothejj_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothedd_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothemm_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_childrz_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_childnr_ll:
                click.Cliick(v);
                break;
            case R.id.popu_return_ll:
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
     * One call sets all four cards to the same visibility. For example, View.GONE hides every card
     * at once. Calling this before onCreateContentView throws, because the card fields are still
     * null.
     */
    public void setGv1View(int v) {
        cardview1.setVisibility(v);
        cardview2.setVisibility(v);
        cardview3.setVisibility(v);
        cardview4.setVisibility(v);
    }

}
