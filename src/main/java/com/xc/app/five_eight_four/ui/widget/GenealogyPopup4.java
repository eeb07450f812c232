/*
 * A popup menu for acting on one entry of a genealogy tree, built on the BasePopupWindow library.
 * When the library asks for content, onCreateContentView inflates the layout, keeps its root and
 * calls bindViews. bindViews caches each section and button and registers this class as the click
 * listener for every button. A tap is passed to the Click callback installed through setClick,
 * which tells buttons apart by view id. The setGv1View and setGv2View methods show or hide whole
 * sections and single cards, and tv_zr holds text read and written through setText and getText.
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

public class GenealogyPopup4 extends BasePopupWindow implements View.OnClickListener {
    /**
     * Root view of the inflated layout. Every lookup in bindViews searches inside it, so it must
     * be assigned before bindViews runs.
     */
    private View popupById;
    private LinearLayout mLl_zeng;
    private LinearLayout mPopu_add_fuzi_ll;
    private LinearLayout mPopu_add_fuziN_ll;
    private LinearLayout mPopu_add_fu_sun_ll;
    private LinearLayout mPopu_add_fu_sunN_ll;
    private LinearLayout mPopu_add_fu_zengsun_ll;
    private LinearLayout mPopu_add_fu_zengsunN_ll;
    private LinearLayout mLl_qs;
    private LinearLayout mPopu_add_parentsfq_ll;
    private LinearLayout mPopu_add_parentsmq_ll;
    private LinearLayout mPopu_add_spouse_ll;
    private CardView mCardview1;
    private LinearLayout mPopu_add_brothegg_ll;
    private CardView mCardview2;
    private LinearLayout mPopu_add_brothejj_ll;
    private CardView mCardview3;
    private LinearLayout mPopu_add_brothedd_ll;
    private CardView mCardview4;
    private LinearLayout mPopu_add_brothemm_ll;
    private LinearLayout mPopu_add_childrz_ll;
    private LinearLayout mPopu_add_childnr_ll;
    private LinearLayout mPopu_return_ll;
    private LinearLayout mLl_tj;
    private CardView mGv1;
    private LinearLayout mPopu_add_kin_ll;
    private LinearLayout mPopu_mp_ll;
    private CardView mCd_mp;
    private LinearLayout mPopu_xg_ll;
    private CardView mCd_xg;
    private LinearLayout mPopu_sc_ll;
    private CardView mCd_xc;
    private LinearLayout ll_bx;
    private LinearLayout mPopu_genealogy_editing_ll;
    private LinearLayout mPopu_pay_music_ll;
    private LinearLayout mPopu_paper_template_ll;
    private LinearLayout mPopu_donate_ll;
    private LinearLayout mLl_gly;
    private CardView mCd_genealogy_seet;
    private LinearLayout mPopu_genealogy_seet_ll;
    private CardView mCd_share_genealogy;
    private LinearLayout mPopu_share_genealogy_ll;
    private CardView mCd_print_genealogy;
    private LinearLayout mPopu_print_genealogy_ll;
    private CardView mCd_password;
    private LinearLayout mPopu_password_ll;
    private CardView mCd_statistics;
    private LinearLayout mPopu_statistics_ll;
    private CardView mCd_template;
    private LinearLayout mPopu_template_ll;
    /**
     * Text label exposed through setText and getText. It stays null until bindViews has run.
     */
    private  TextView tv_zr;


    /**
     * Looks up every section, card and button in popupById and caches them in fields for the
     * visibility setters. It then registers this popup as the listener on each clickable row. It
     * must run only after popupById is assigned, because every lookup here reads that field. The
     * sections (ll_zeng, ll_qs, ll_tj, ll_bx, ll_gly) and the cards are cached but get no
     * listener. They are only shown or hidden.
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

        mCardview1 = (CardView) findViewById(R.id.cardview1);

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

        mGv1 = popupById.findViewById(R.id.gv1);

        mPopu_add_kin_ll = popupById.findViewById(R.id.popu_add_kin_ll);

        mPopu_mp_ll = popupById.findViewById(R.id.popu_mp_ll);

        mCd_mp = popupById.findViewById(R.id.cd_mp);

        mPopu_xg_ll = popupById.findViewById(R.id.popu_xg_ll);

        mCd_xg = popupById.findViewById(R.id.cd_xg);

        mPopu_sc_ll = popupById.findViewById(R.id.popu_sc_ll);

        mCd_xc = popupById.findViewById(R.id.cd_sc);

        ll_bx = popupById.findViewById(R.id.ll_bx);

        mPopu_genealogy_editing_ll = popupById.findViewById(R.id.popu_genealogy_editing_ll);

        mPopu_pay_music_ll = popupById.findViewById(R.id.popu_pay_music_ll);

        mPopu_paper_template_ll = popupById.findViewById(R.id.popu_paper_template_ll);

        mPopu_donate_ll = popupById.findViewById(R.id.popu_donate_ll);

        mLl_gly = popupById.findViewById(R.id.ll_gly);

        mCd_genealogy_seet = popupById.findViewById(R.id.cd_genealogy_seet);

        mPopu_genealogy_seet_ll = popupById.findViewById(R.id.popu_genealogy_seet_ll);

        mCd_share_genealogy = popupById.findViewById(R.id.cd_share_genealogy);

        mPopu_share_genealogy_ll = popupById.findViewById(R.id.popu_share_genealogy_ll);

        mCd_print_genealogy = popupById.findViewById(R.id.cd_print_genealogy);

        mPopu_print_genealogy_ll = popupById.findViewById(R.id.popu_print_genealogy_ll);

        mCd_password = popupById.findViewById(R.id.cd_password);

        mPopu_password_ll = popupById.findViewById(R.id.popu_password_ll);

        mCd_statistics = popupById.findViewById(R.id.cd_statistics);

        mPopu_statistics_ll = popupById.findViewById(R.id.popu_statistics_ll);

        mCd_template = popupById.findViewById(R.id.cd_template);

        mPopu_template_ll = popupById.findViewById(R.id.popu_template_ll);

        tv_zr = popupById.findViewById(R.id.tv_zr);

        // Each row registered below has a matching case in onClick, so a tap on any of them
        // reaches the Click callback.
        mPopu_genealogy_editing_ll.setOnClickListener(this);
        mPopu_pay_music_ll.setOnClickListener(this);
        mPopu_paper_template_ll.setOnClickListener(this);
        mPopu_donate_ll.setOnClickListener(this);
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
        mPopu_sc_ll.setOnClickListener(this);
        mPopu_genealogy_seet_ll.setOnClickListener(this);
        mPopu_share_genealogy_ll.setOnClickListener(this);
        mPopu_print_genealogy_ll.setOnClickListener(this);
        mPopu_password_ll.setOnClickListener(this);
        mPopu_statistics_ll.setOnClickListener(this);
        mPopu_template_ll.setOnClickListener(this);

    }

    /**
     * Passes the context to the library. The content view is not built here but later, in
     * onCreateContentView.
     */
    public GenealogyPopup4(Context context) {
        super(context);
    }

    /**
     * Library hook that supplies the popup's content. The order matters: popupById is set first,
     * then bindViews fills the fields from it, then the root is returned for the library to
     * display.
     */
    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.popu_window_genealogy4);
        bindViews();
        return popupById;
    }

    /**
     * Asks the library for its default scale animation, with true selecting the show variant.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    /**
     * Same default scale animation with false, the variant used on dismiss.
     */
    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
    /**
     * Receiver for menu taps. It is public and can be set directly or through setClick. While it
     * is null, taps do nothing.
     */
    public Click click;
    /**
     * Forwards the tapped view to the callback unchanged, so the receiver must switch on v.getId()
     * itself. Taps are dropped when no callback is set. Every case makes the same call. A view
     * whose id is not listed would fall through the switch and be ignored, so a new button needs
     * both a listener in bindViews and a case here.
     */
    @Override
    public void onClick(View v) {
        if (click==null)return;
        switch (v.getId()) {
            case R.id.popu_add_brothedd_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothegg_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothejj_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_brothemm_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_childnr_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_childrz_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_sunN_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_sun_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_zengsunN_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fu_zengsun_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fuziN_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_fuzi_ll:
                click.Cliick(v);
                break;
            case R.id.popu_add_kin_ll:
                click.Cliick(v);
                break;
            case R.id.popu_mp_ll:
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
            case R.id.popu_donate_ll:
                click.Cliick(v);
                break;
            case R.id.popu_genealogy_editing_ll:
                click.Cliick(v);
                break;
            case R.id.popu_genealogy_seet_ll:
                click.Cliick(v);
                break;
            case R.id.popu_paper_template_ll:
                click.Cliick(v);
                break;
            case R.id.popu_password_ll:
                click.Cliick(v);
                break;
            case R.id.popu_pay_music_ll:
                click.Cliick(v);
                break;
            case R.id.popu_print_genealogy_ll:
                click.Cliick(v);
                break;
            case R.id.popu_return_ll:
                click.Cliick(v);
                break;
            case R.id.popu_sc_ll:
                click.Cliick(v);
                break;
            case R.id.popu_share_genealogy_ll:
                click.Cliick(v);
                break;
            case R.id.popu_statistics_ll:
                click.Cliick(v);
                break;
            case R.id.popu_template_ll:
                click.Cliick(v);
                break;
            case R.id.popu_xg_ll:
                click.Cliick(v);
                break;
        }
    }

    /**
     * Installs the tap receiver and returns this popup, so the call can be chained with other
     * BasePopupWindow calls, such as showing it. Passing null turns tap forwarding off again.
     */
    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }
    /**
     * Sets the label text. The null check makes a call made before the content exists do nothing
     * instead of throwing.
     */
    public  void  setText(String text) {
        if (tv_zr!=null)
        tv_zr.setText(text);
    }
    /**
     * Returns the label's current text. Before the content is built it returns an empty string
     * instead of null, so callers can compare the result without a null check.
     */
    public String getText() {
        if (tv_zr!=null)
        return tv_zr.getText().toString();
        return "";
    }


    /**
     * Sets the visibility of the gv1 card and the three cards mp, xg and sc, in that order. Each
     * argument is passed straight to View.setVisibility, so it should be View.VISIBLE,
     * View.INVISIBLE or View.GONE. For example, setGv1View(View.VISIBLE, View.VISIBLE, View.GONE,
     * View.GONE) shows gv1 with only the mp card. Unlike setText there is no null check, so
     * calling this before bindViews has run throws NullPointerException.
     */
    public  void setGv1View(int i, int mpvs, int xgvs, int xcvs) {
        mGv1.setVisibility(i);
        mCd_mp.setVisibility(mpvs);
        mCd_xg.setVisibility(xgvs);
        mCd_xc.setVisibility(xcvs);

    }

    /**
     * Sets the visibility of the five sections gly, bx, zeng, qs and tj, in the order of the
     * parameters, each with a View visibility constant. For example, passing View.GONE for all
     * except zeng leaves only the zeng rows on screen. The fields are used without a null check,
     * so this must be called only after the content view is created.
     */
    public   void setGv2View(int gly, int bx, int zeng, int qs, int tj) {
        mLl_gly.setVisibility(gly);
        ll_bx.setVisibility(bx);
        mLl_zeng.setVisibility(zeng);
        mLl_qs.setVisibility(qs);
        mLl_tj.setVisibility(tj);
    }

    /**
     * Callback for menu taps, receiving the tapped view so the implementer can branch on its id.
     */
    public interface Click {
        public void Cliick(View v);
    }
}
