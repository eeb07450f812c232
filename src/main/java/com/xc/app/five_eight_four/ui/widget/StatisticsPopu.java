/*
 * A popup that shows eight statistics counters from a Statistics object and closes from its exit
 * label. Callers call setStatistics and then showPopupWindow. The text views are filled only at
 * show time, so later changes to the object appear only when the popup is shown again.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.Statistics;

import razerdp.basepopup.BasePopupWindow;

/**
 * The first four views take the getCurrent* values and the last four the matching getCum* values,
 * in the same order: node, nodelive, nodeMan, algebra.
 */
public class StatisticsPopu extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private TextView mTv_exti;
    public Statistics statistics;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTv5;
    private TextView mTv6;
    private TextView mTv7;
    private TextView mTv8;
    public StatisticsPopu(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.popu_window_statistics);
        mTv_exti = (TextView) popupById.findViewById(R.id.tv_exti);

        mTv1 = (TextView) popupById.findViewById(R.id.tv1);
        mTv2 = (TextView) popupById.findViewById(R.id.tv2);
        mTv3 = (TextView) popupById.findViewById(R.id.tv3);
        mTv4 = (TextView) popupById.findViewById(R.id.tv4);
        mTv5 = (TextView) popupById.findViewById(R.id.tv5);
        mTv6 = (TextView) popupById.findViewById(R.id.tv6);
        mTv7 = (TextView) popupById.findViewById(R.id.tv7);
        mTv8 = (TextView) popupById.findViewById(R.id.tv8);
        mTv_exti.setOnClickListener(this);
        return popupById;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_exti){
            dismiss();
        }
    }

    /**
     * Only stores the reference, and returns this so it can be chained into showPopupWindow.
     */
    public StatisticsPopu setStatistics(Statistics statistics) {
        this.statistics = statistics;
        return this;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Without statistics, the views keep their layout text or the values from an earlier show.
        if (statistics!=null){

            // Prefixing "" makes each value a String, so setText uses its text overload; an int
            // argument would be taken as a string resource id instead.
            mTv1.setText(""+statistics.getCurrentNode());
            mTv2.setText(""+statistics.getCurrentNodelive());
            mTv3.setText(""+statistics.getCurrentNodeMan());
            mTv4.setText(""+statistics.getCurrentAlgebra());

            mTv5.setText(""+statistics.getCumNode());
            mTv6.setText(""+statistics.getCumNodelive());
            mTv7.setText(""+statistics.getCumNodeMan());
            mTv8.setText(""+statistics.getCumAlgebra());
        }
    }
}
