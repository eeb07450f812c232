/*
 * Shows a popup of genealogy actions and forwards taps to one caller-supplied callback.
 * onCreateContentView inflates popu_window_genealogy5, then bindViews looks up every row, card and
 * group and registers this popup as each row's click listener. onClick hands each listed row to
 * the Click callback set through setClick, and the caller tells rows apart by their view id. The
 * visibility setters and the tv_zr text accessors let the caller choose which sections appear and
 * what label shows, but the visibility setters only work after the content view has been created.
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

public class GenealogyPopup5 extends BasePopupWindow implements View.OnClickListener {

    /**
     * Tappable rows, each registered with this popup in bindViews so its clicks reach onClick;
     * tv_zr is the one text label read and written by setText and getText.
     */
    private LinearLayout mPopu_enter_genealogy;
    private LinearLayout mPopu_add_fuzi_ll;
    private LinearLayout mPopu_add_fuziN_ll;
    private LinearLayout mPopu_add_fu_sun_ll;
    private LinearLayout mPopu_add_fu_sunN_ll;
    private LinearLayout mPopu_add_fu_zengsun_ll;
    private LinearLayout mPopu_add_fu_zengsunN_ll;
    private LinearLayout mPopu_add_parentsfq_ll;
    private LinearLayout mPopu_add_parentsmq_ll;
    private LinearLayout mPopu_add_spouse_ll;
    private LinearLayout mPopu_add_kin_ll;
    private LinearLayout mPopu_add_brothegg_ll;
    private LinearLayout mPopu_add_brothejj_ll;
    private LinearLayout mPopu_add_brothedd_ll;
    private LinearLayout mPopu_add_brothemm_ll;
    private LinearLayout mPopu_add_childrz_ll;
    private LinearLayout mPopu_add_childnr_ll;
    private LinearLayout mPopu_return_ll;
    private LinearLayout mPopu_mp_ll;
    private LinearLayout mPopu_xg_ll;
    private LinearLayout mPopu_gl_ll;
    private LinearLayout mPopu_sc_ll;
    private LinearLayout mPopu_dk_ll;
    private LinearLayout mPopu_tc_ll;
    private TextView tv_zr;

    /**
     * Containers and cards whose visibility the caller switches through setAdd, setGv1View and
     * setGv2View.
     */
    private LinearLayout mLl_zeng;
    private LinearLayout mLl_qs;
    private LinearLayout mLl_tj;
    private CardView mCd_mp;
    private CardView mCd_xg;
    private CardView mCd_gl;
    private CardView mCd_sc;
    private CardView mCd_dk;
    private CardView mCd_tc;
    private CardView mGv_enter_genealogy;
    private CardView mGv1;
    private CardView mCardview1;
    private CardView mCardview2;
    private CardView mCardview3;
    private CardView mCardview4;

    /**
     * Reads from popupById, so it must run only after onCreateContentView has inflated the layout,
     * or every lookup would throw on the null root.
     */
    private void bindViews() {
        mLl_zeng = popupById.findViewById(R.id.ll_zeng);
        mPopu_add_fuzi_ll = popupById.findViewById(R.id.popu_add_fuzi_ll);
        mPopu_add_fuziN_ll = popupById.findViewById(R.id.popu_add_fuziN_ll);
        mPopu_add_fu_sun_ll = popupById.findViewById(R.id.popu_add_fu_sun_ll);
        mPopu_add_fu_sunN_ll = popupById.findViewById(R.id.popu_add_fu_sunN_ll);
        mPopu_add_fu_zengsun_ll = popupById.findViewById(R.id.popu_add_fu_zengsun_ll);
        mPopu_add_fu_zengsunN_ll = popupById.findViewById(R.id.popu_add_fu_zengsunN_ll);
        mLl_qs = popupById.findViewById(R.id.ll_qs);
        mPopu_add_parentsfq_ll = popupById.findViewById(R.id.popu_add_parentsfq_ll);
        mPopu_add_parentsmq_ll = popupById.findViewById(R.id.popu_add_parentsmq_ll);
        mPopu_add_spouse_ll = popupById.findViewById(R.id.popu_add_spouse_ll);
        mCardview1 = popupById.findViewById(R.id.cardview1);
        mPopu_add_brothegg_ll = popupById.findViewById(R.id.popu_add_brothegg_ll);
        mCardview2 = popupById.findViewById(R.id.cardview2);
        mPopu_add_brothejj_ll = popupById.findViewById(R.id.popu_add_brothejj_ll);
        mCardview3 = popupById.findViewById(R.id.cardview3);
        mPopu_add_brothedd_ll = popupById.findViewById(R.id.popu_add_brothedd_ll);
        mCardview4 = popupById.findViewById(R.id.cardview4);
        mPopu_add_brothemm_ll = popupById.findViewById(R.id.popu_add_brothemm_ll);
        mPopu_add_childrz_ll = popupById.findViewById(R.id.popu_add_childrz_ll);
        mPopu_add_childnr_ll = popupById.findViewById(R.id.popu_add_childnr_ll);
        mPopu_return_ll = popupById.findViewById(R.id.popu_return_ll);
        mLl_tj = popupById.findViewById(R.id.ll_tj);
        mGv_enter_genealogy = popupById.findViewById(R.id.gv_enter_genealogy);
        mPopu_enter_genealogy = popupById.findViewById(R.id.popu_enter_genealogy);
        mGv1 = popupById.findViewById(R.id.gv1);
        mPopu_add_kin_ll = popupById.findViewById(R.id.popu_add_kin_ll);
        mCd_mp = popupById.findViewById(R.id.cd_mp);
        mPopu_mp_ll = popupById.findViewById(R.id.popu_mp_ll);
        mCd_xg = popupById.findViewById(R.id.cd_xg);
        mPopu_xg_ll = popupById.findViewById(R.id.popu_xg_ll);
        mCd_gl = popupById.findViewById(R.id.cd_gl);
        mPopu_gl_ll = popupById.findViewById(R.id.popu_gl_ll);
        mCd_sc = popupById.findViewById(R.id.cd_sc);
        mPopu_sc_ll = popupById.findViewById(R.id.popu_sc_ll);
        mCd_dk = popupById.findViewById(R.id.cd_dk);
        mPopu_dk_ll = popupById.findViewById(R.id.popu_dk_ll);
        mCd_tc = popupById.findViewById(R.id.cd_tc);
        mPopu_tc_ll = popupById.findViewById(R.id.popu_tc_ll);
        tv_zr = popupById.findViewById(R.id.tv_zr);

        // Registers this popup as the listener for each row, so all row taps funnel into the
        // single onClick switch below.
        mPopu_enter_genealogy.setOnClickListener(this);
        mPopu_add_fuzi_ll.setOnClickListener(this);
        mPopu_add_fuziN_ll.setOnClickListener(this);
        mPopu_add_fu_sun_ll.setOnClickListener(this);
        mPopu_add_fu_sunN_ll.setOnClickListener(this);
        mPopu_add_fu_zengsun_ll.setOnClickListener(this);
        mPopu_add_fu_zengsunN_ll.setOnClickListener(this);
        mPopu_add_parentsfq_ll.setOnClickListener(this);
        mPopu_add_parentsmq_ll.setOnClickListener(this);
        mPopu_add_spouse_ll.setOnClickListener(this);
        mPopu_add_brothegg_ll.setOnClickListener(this);
        mPopu_add_brothejj_ll.setOnClickListener(this);
        mPopu_add_brothedd_ll.setOnClickListener(this);
        mPopu_add_brothemm_ll.setOnClickListener(this);
        mPopu_add_childrz_ll.setOnClickListener(this);
        mPopu_add_childnr_ll.setOnClickListener(this);
        mPopu_return_ll.setOnClickListener(this);
        mPopu_add_kin_ll.setOnClickListener(this);
        mPopu_mp_ll.setOnClickListener(this);
        mPopu_xg_ll.setOnClickListener(this);
        mPopu_xg_ll.setOnClickListener(this);
        mPopu_gl_ll.setOnClickListener(this);
        mPopu_sc_ll.setOnClickListener(this);
        mPopu_dk_ll.setOnClickListener(this);
        mPopu_tc_ll.setOnClickListener(this);

    }

    public GenealogyPopup5(Context context) {
        super(context);
    }

    /**
     * Root of the inflated layout; stays null until onCreateContentView runs.
     */
    private View popupById;

    /**
     * Does nothing if called before the content view is bound, so an early call's text is lost
     * rather than kept for later.
     */
    public void setText(String text) {
        if (tv_zr != null) {
            tv_zr.setText(text);
        }
    }

    /**
     * Returns an empty string while tv_zr is unbound, so callers cannot tell "not yet created"
     * from "label is empty".
     */
    public String getText() {
        if (tv_zr != null) {
            return tv_zr.getText().toString();
        }
        return "";
    }

    @Override
    public View onCreateContentView() {
        // Inflation must come before bindViews, because bindViews resolves every view from
        // popupById.
        popupById = createPopupById(R.layout.popu_window_genealogy5);
        bindViews();
        return popupById;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The same default scale animation is used in both directions, with true for showing and
        // false for dismissing.
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, every tap is dropped here, so the switch never dereferences a null
        // click.
        if (click == null) {
            return;
        }
        // Every listed case passes the same view straight through, so the callback must branch on
        // v.getId() itself; an id not listed falls to default and is ignored.
        switch (v.getId()) {
            case R.id.popu_enter_genealogy:
                click.Cliick(v);
                break;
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
            case R.id.popu_add_kin_ll:
                click.Cliick(v);
                break;
            case R.id.popu_mp_ll:
                click.Cliick(v);
                break;
            case R.id.popu_xg_ll:
                click.Cliick(v);
                break;
            case R.id.popu_gl_ll:
                click.Cliick(v);
                break;
            case R.id.popu_sc_ll:
                click.Cliick(v);
                break;
            case R.id.popu_dk_ll:
                click.Cliick(v);
                break;
            case R.id.popu_tc_ll:
                click.Cliick(v);
                break;
            default:
                break;
        }

    }

    /**
     * Public, so it can be assigned directly as well as through setClick; onClick reads it on
     * every tap.
     */
    public Click click;

    /**
     * Callback that receives the tapped row view.
     */
    public interface Click {
        void Cliick(View v);
    }

    /**
     * Returns the popup for call chaining; passing null turns forwarding off, because onClick
     * returns early.
     */
    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }

    /**
     * Each argument is a View visibility constant such as View.VISIBLE or View.GONE; the mp card
     * is left unchanged. The cards are used without null checks, so calling this before the
     * content view exists throws.
     */
    public void setGv1View(int xgVisibility, int scViisbility, int glVisiBility, int dkVisibility, int tcVisibility) {
        mCd_xg.setVisibility(xgVisibility);
        mCd_sc.setVisibility(scViisbility);
        mCd_gl.setVisibility(glVisiBility);
        mCd_dk.setVisibility(dkVisibility);
        mCd_tc.setVisibility(tcVisibility);
    }

    /**
     * Shows or hides the whole mGv1 card with one visibility constant; it has the same requirement
     * that the content view already exist.
     */
    public void setAdd(int visibility) {
        mGv1.setVisibility(visibility);
    }

    /**
     * Switches the three section groups (zeng, qs, tj) independently, each with its own visibility
     * constant.
     */
    public void setGv2View(int zengVisiBility, int qsVisiBility, int tjVisiBility) {
        mLl_zeng.setVisibility(zengVisiBility);
        mLl_qs.setVisibility(qsVisiBility);
        mLl_tj.setVisibility(tjVisiBility);
    }
}
