/*
 * Shows the current user's cash-out summary. Once the view exists, it sends one GET request with
 * the stored user id and parses a non-empty reply into UserCashOut. It then fills the amount, a
 * task-state line and a list of lower-level users. Failed requests are only printed, so the views
 * keep their layout defaults.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.UserCashOut;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_accumulative)
public class AccumulativeFragment extends BaseFragment {


    @ViewInject(R.id.fragment_this_month_source_lv)
    private ListView listView;

    @ViewInject(R.id.fragment_this_month_money_tv)
    private TextView moneyTv;
    @ViewInject(R.id.fragment_this_month_task_state_tv)
    private TextView stateTv;

    private Context mContext;

    private List<UserCashOut.LowerLevelUserBean> thisMonthList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored before initData because the adapter and the Glide loader in the success path both
        // use mContext.
        mContext = getActivity();
        initData();
        initListener();
    }

    private void initData() {

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GET_CASH_OUT));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // Always sent as the literal false; no path on this screen sends another value.
        params.addParameter("flag", false);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // A null or empty body skips both parsing and display.
                if (s != null && !s.isEmpty()) {

                    UserCashOut userCashOut = JSON.parseObject(s, UserCashOut.class);

                    showData(userCashOut);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * String.valueOf on a double prints Java's default form, with no rounding to two places. So
     * 10.0 shows as ¥10.0 and 12.5 as ¥12.5, and the same applies to each row's amount.
     */
    private void showData(UserCashOut userCashOut) {

        /*
         * 显示数据
         * */

        moneyTv.setText("¥" + String.valueOf(userCashOut.getIsOkMoney()));

        // This line and the next both key off isIsOk, so the text and its colour change together.
        // True gives the tick message in green_ok, and false gives the X message in red_not_ok.
        stateTv.setText(userCashOut.isIsOk() ? "✓ 任务已完成下月将累积到可提现" : "X 去完成任务下月可提现");
        stateTv.setTextColor(userCashOut.isIsOk() ? getResources().getColor(R.color.green_ok) : getResources().getColor(R.color.red_not_ok));

        thisMonthList = userCashOut.getLowerLevelUser();

        // A new adapter is built on each call and set on listView. Its convert fills one row from
        // one LowerLevelUserBean.
        CommonBaseAdapter<UserCashOut.LowerLevelUserBean> adapter = new CommonBaseAdapter<UserCashOut.LowerLevelUserBean>(mContext, R.layout.item_association, thisMonthList) {

            @Override
            public void convert(ViewHolder holder, UserCashOut.LowerLevelUserBean userCashOutBean, int position) {


                ImageView photoIv = (ImageView) holder.getView(R.id.item_association_photo_iv);
                // Glide loads the row's image URL into the photo view. The remaining fields
                // follow: the date is formatted with the pattern yyyy年MM月dd日, and the superior
                // text is always set to empty.
                Glide.with(mContext)
                        .load(userCashOutBean.getImgUrl())
                        .into(photoIv);

                ((TextView) holder.getView(R.id.item_association_name_tv)).setText(userCashOutBean.getUserName());
                ((TextView) holder.getView(R.id.item_association_money_tv)).setText("¥" + String.valueOf(userCashOutBean.getCountMoney()));

                ((TextView) holder.getView(R.id.item_association_date_tv)).setText("关联日期：" + DateUtils.getDateToString(userCashOutBean.getRelevanceDate(), "yyyy年MM月dd日"));
                ((TextView) holder.getView(R.id.item_association_super_tv)).setText("");
            }
        };

        listView.setAdapter(adapter);
    }

    private void initListener() {

    }


}
