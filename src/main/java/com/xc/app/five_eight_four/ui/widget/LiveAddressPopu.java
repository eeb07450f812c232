/*
 * A popup with one text field and four clickable labels, built from R.layout.live_add_ress_popu.
 * Every label tap goes to the single Click callback. The add_qr label also carries the text last
 * typed into the field, which afterTextChanged keeps in wenben, while the other labels pass "".
 * ll_sd, ll_zd and the views are assigned only in onCreateContentView, so setll_sd and setll_zd
 * work only after the content view exists.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class LiveAddressPopu extends BasePopupWindow implements View.OnClickListener, TextWatcher {
    private View popupById;

    public Click click;

    /**
     * Starts empty, so tapping add_qr before any typing hands the callback "".
     */
    public String wenben = "";

    /**
     * Returns the popup so the call can be chained after construction; while click is null,
     * onClick drops every tap.
     */
    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }

    @Override
    public void onClick(View v) {

        if (null == click) {
            return;
        }
        // The receiver tells the labels apart by v.getId(), because three of the four cases send
        // the same empty string.
        switch (v.getId()) {
            case R.id.fill_in_manually:
                click.Cliick(v, "");
                break;

            case R.id.map_selection:
                click.Cliick(v, "");
                break;

            case R.id.add_qx:
                click.Cliick(v, "");
                break;

            case R.id.add_qr:
                click.Cliick(v, wenben);
                break;
        }
    }

    public LiveAddressPopu(Context context) {
        super(context);
    }

    private TextView fill_in_manually, map_selection, add_qx, add_qr;
    private EditText fill_information_residence_et;
    private LinearLayout ll_sd, ll_zd;

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; showPopupWindow
     * overrides whatever was set here each time the popup opens.
     */
    public void setll_zd(int x) {
        ll_zd.setVisibility(x);

    }

    public void setll_sd(int y) {
        ll_sd.setVisibility(y);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copies the whole field after every edit, so wenben always equals the field's current
        // text, including "" once it is cleared.
        wenben = s.toString();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Runs after the base show, so each opening resets to ll_zd shown and ll_sd hidden.
        setll_sd(View.GONE);
        setll_zd(View.VISIBLE);
    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.live_add_ress_popu);
        fill_information_residence_et = popupById.findViewById(R.id.fill_information_residence_et);
        fill_in_manually = popupById.findViewById(R.id.fill_in_manually);
        map_selection = popupById.findViewById(R.id.map_selection);
        add_qx = popupById.findViewById(R.id.add_qx);
        add_qr = popupById.findViewById(R.id.add_qr);
        map_selection = popupById.findViewById(R.id.map_selection);
        ll_sd = popupById.findViewById(R.id.ll_sd);
        ll_zd = popupById.findViewById(R.id.ll_zd);
        fill_in_manually.setOnClickListener(this);
        map_selection.setOnClickListener(this);
        add_qx.setOnClickListener(this);
        add_qr.setOnClickListener(this);
        fill_information_residence_et.addTextChangedListener(this);
        // ll_sd starts hidden even before the first show.
        ll_sd.setVisibility(View.GONE);
        return popupById;
    }


    public interface Click {
        public void Cliick(View v, String t);
    }

}
