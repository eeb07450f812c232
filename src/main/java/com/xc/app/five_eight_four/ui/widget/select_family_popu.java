/*
 * Lets the user pick one family relation (father, mother, spouse or child) relative to a named
 * member and reports the choice through the Click callback. onCreateContentView inflates the
 * layout and routes taps on each row and its checkbox to setCheckb, which checks one box, unchecks
 * the rest and rewrites the explanation text. setClick, called once the views exist, stores the
 * callback and the name and hides rows that do not fit the sexes passed in; setText changes the
 * verb shown in the title and the explanation. The confirm view reports the checked relation,
 * while the other button only dismisses.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 显示选择成员关系
 */
public class select_family_popu extends BasePopupWindow implements  View.OnClickListener {
    private LinearLayout mLl_fq, mLl_mq, mLl_po, mLl_en;
    private   CheckBox mCb_fq, mCb_mq, mCb_po, mCb_en;
    private TextView mTv_gx,mTv_f,mTv_s,tv_lv;
    private View popupById,v1,v2,v3;
    /**
     * Receives the chosen label on confirm; while it is null, confirm does nothing.
     */
    public Click click;
    /**
     * Member name placed into the explanation text; set by setClick.
     */
    private String mName="";
    /**
     * Verb placed into both the title and the explanation text; setCheckb reads it at tap time, so
     * setText must be called before the user picks a row.
     */
    public String gx="关联";
    public select_family_popu(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.select_family_associon);
        tv_lv = (TextView) popupById.findViewById(R.id.tv_lv);
        mLl_fq = (LinearLayout) popupById.findViewById(R.id.ll_fq);
        mCb_fq = (CheckBox) popupById.findViewById(R.id.cb_fq);
        mLl_mq = (LinearLayout) popupById.findViewById(R.id.ll_mq);
        mCb_mq = (CheckBox) popupById.findViewById(R.id.cb_mq);
        mLl_po = (LinearLayout) popupById.findViewById(R.id.ll_po);
        mCb_po = (CheckBox) popupById.findViewById(R.id.cb_po);
        mLl_en = (LinearLayout) popupById.findViewById(R.id.ll_en);
        mCb_en = (CheckBox) popupById.findViewById(R.id.cb_en);
        mTv_gx = (TextView) popupById.findViewById(R.id.tv_gx);
        mTv_f = (TextView) popupById.findViewById(R.id.tv_f);
        mTv_s = (TextView) popupById.findViewById(R.id.tv_s);
        v1=popupById.findViewById(R.id.v1);
        v2=popupById.findViewById(R.id.v2);
        v3=popupById.findViewById(R.id.v3);
        mLl_fq.setOnClickListener(this);
        mCb_fq.setOnClickListener(this);
        mLl_mq.setOnClickListener(this);
        mCb_mq.setOnClickListener(this);
        mLl_po.setOnClickListener(this);
        mCb_po.setOnClickListener(this);
        mLl_en.setOnClickListener(this);
        mCb_en.setOnClickListener(this);
        mTv_s.setOnClickListener(this);
        // Cancel only dismisses and never calls the callback.
        mTv_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return popupById;
    }

    @Override
    public void onClick(View v) {

        // A row and its checkbox lead to the same relation, so tapping anywhere on a row selects
        // it.
        switch (v.getId()) {
            case R.id.ll_fq:
                setCheckb(R.id.ll_fq);
                break;
            case R.id.cb_fq:
                setCheckb(R.id.cb_fq);
                break;
            case R.id.ll_mq:
                setCheckb(R.id.ll_mq);
                break;
            case R.id.cb_mq:
                setCheckb(R.id.cb_mq);
                break;
            case R.id.ll_po:
                setCheckb(R.id.ll_po);
                break;
            case R.id.cb_po:

                setCheckb(R.id.cb_po);
                break;
            case R.id.ll_en:

                setCheckb(R.id.ll_en);
                break;
            case R.id.cb_en:
                setCheckb(R.id.cb_en);
                break;
            case R.id.tv_s:
                if (click != null) {
                    // Reports the first checked box in the order father, mother, spouse, child,
                    // passing its Chinese label. With nothing checked it sends an empty string and
                    // clears the confirm label. The popup is not dismissed here.
                    if (mCb_fq.isChecked()) {

                        click.Cliick("父亲");

                    } else if (mCb_mq.isChecked()) {

                        click.Cliick("母亲");

                    } else if (mCb_po.isChecked()) {

                        click.Cliick("配偶");
                    } else if (mCb_en.isChecked()) {

                        click.Cliick("儿女");
                    } else {
                        click.Cliick("");
                        mTv_s.setText("");
                    }
                }

                break;
        }

    }

    /**
     * Accepts either a row id or its checkbox id, checks the matching box, unchecks the other
     * three and rebuilds mTv_gx from gx and mName; an id outside the eight handled ones changes
     * nothing.
     */
    public void setCheckb(int id) {
        switch (id) {

            case R.id.ll_fq:
            case R.id.cb_fq:
                mCb_fq.setChecked(true);
                mCb_mq.setChecked(false);
                mCb_po.setChecked(false);
                mCb_en.setChecked(false);
                mTv_gx.setText("点击确认后，你将" + gx+"到 "  + mName + " 的父亲位置，请确认后"+gx);
                break;
            case R.id.ll_mq:
            case R.id.cb_mq:
                mCb_fq.setChecked(false);
                mCb_mq.setChecked(true);
                mCb_po.setChecked(false);
                mCb_en.setChecked(false);
                mTv_gx.setText("点击确认后，你将" + gx+"到  " + mName + "  的母亲位置，请确认后"+gx);
                break;
            case R.id.ll_po:
            case R.id.cb_po:
                mCb_fq.setChecked(false);
                mCb_mq.setChecked(false);
                mCb_po.setChecked(true);
                mCb_en.setChecked(false);
                mTv_gx.setText("点击确认后，你将" + gx+"到  " + mName + "  的配偶位置，请确认后"+gx);

                break;
            case R.id.ll_en:
            case R.id.cb_en:
                mCb_fq.setChecked(false);
                mCb_mq.setChecked(false);
                mCb_po.setChecked(false);
                mCb_en.setChecked(true);
                mTv_gx.setText("点击确认后，你将" + gx+"到  " + mName + "  的儿女位置，请确认后"+gx);
                break;
        }
    }
    /**
     * Needs the content view created, since it touches v1, v2 and v3. Equal sex and mSex hide the
     * spouse row. mSex "女" hides the father row and also hides the mother row when isMather is
     * true, while "男" does the mirror image with isFather. Any other mSex leaves the father and
     * mother rows as they were. sex must be non-null or equals throws.
     */
    public BasePopupWindow setClick(Click click, String s, boolean isFather,boolean isMather,String sex,String mSex) {
        this.click = click;
        mName=s;
        if (sex.equals(mSex)){
            mLl_po.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        }else {
            mLl_po.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
        }
        if ("女".equals(mSex)){
            mLl_fq.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);

            if (isMather){
                mLl_mq.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);

            }else {
                mLl_mq.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
            }

        }else if ("男".equals(mSex)){
            mLl_mq.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            if (isFather){
                mLl_fq.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);

            }else {
                mLl_fq.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public void setText(String s){
        gx=s;
        // tv_lv is null until the content view exists; gx is updated either way, so later
        // explanation text still uses the new verb.
        if (tv_lv!=null){
            tv_lv.setText("请选择"+s+"位置");
        }

    }
    public interface Click {
        void Cliick(String msg);
    }
}
