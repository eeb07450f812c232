/*
 * Shows one associated user's detail page: the avatar, name, upline and link date, followed by two
 * lists. The lists are the user's consumption history and that user's own lower-level users. init
 * reads the caller's bean from the intent extras into fields, then initData sends those fields in
 * a GET request. The response flows through showData, which fills the header views, to
 * initAdapter, which binds both lists and stretches each ListView to the full height of its rows.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.UserAssociation;
import com.xc.app.five_eight_four.ui.entity.UserConsumeHistory;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关联用户详情
 */
@ContentView(R.layout.activity_association_detail)
public class AssociationDetailActivity extends BaseActivity {

    /**
     * Kept for Glide and the adapters, which are created inside callbacks where "this" would be
     * the anonymous class.
     */
    private Context mContext;

    //用户头像
    @ViewInject(R.id.association_detail_photo_iv)
    private ImageView photo_iv;

    //用户名称
    @ViewInject(R.id.association_detail_name_tv)
    private TextView name_tv;

    //上级昵称
    @ViewInject(R.id.association_detail_super_tv)
    private TextView super_name_tv;

    //关联日期
    @ViewInject(R.id.association_detail_date_tv)
    private TextView date_tv;

    //消费历史ListView
    @ViewInject(R.id.association_detail_consume_history_lv)
    private ListView historyListView;

    //消费历史数据为空
    @ViewInject(R.id.association_detail_consume_history_empty_view)
    private TextView consume_history_empty_view;

    //下级ListView
    @ViewInject(R.id.association_detail_next_ass_lv)
    private ListView nextListView;

    //消费历史数据
    private List<UserConsumeHistory.ThreeGoodsDetailsBean> consumeHistoryDataList = new ArrayList<>();

    //下级数据
    private List<UserConsumeHistory.LowerLevelUserBean> nextDataList = new ArrayList<>();

    //传入参数
    //用户头像
    private String photoAddress;

    //点击人Id
    private int checkUserId;

    //上级Id
    private int topUserId;

    //上级昵称
    private String topUserName;

    //是否有下级
    private boolean isHaveNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first: initData sends topUserId, topUserName, checkUserId and isHaveNext,
        // which only init fills in.
        init();
        initData();
    }

    private void init() {
        mContext = this;

        // The caller puts one of three serializable beans under "oneDetails", "twoDetails" or
        // "threeDetails", and they are checked in that order. If none is present, the ids stay 0,
        // the strings null and isHaveNext false, and the request is still sent with those values.
        Bundle bundle = getIntent().getExtras();
        UserAssociation.OneUsersBean oneDetails = (UserAssociation.OneUsersBean) bundle.getSerializable("oneDetails");
        UserAssociation.TwoUsersBean twoDetails = (UserAssociation.TwoUsersBean) bundle.getSerializable("twoDetails");
        UserAssociation.ThreeUsersBean threeDetails = (UserAssociation.ThreeUsersBean) bundle.getSerializable("threeDetails");

        if (oneDetails != null) {
            initActionBar("一级用户");
            topUserId = oneDetails.getTopUserId();
            topUserName = oneDetails.getTopUserName();
            photoAddress = oneDetails.getImgUrl();   //用户头像
            checkUserId = oneDetails.getResultUserId(); //用户Id
            // Level one and level two users can have lower-level users, so the flag sent to the
            // server is true for them.
            isHaveNext = true;  //有下级
        } else if (twoDetails != null) {
            initActionBar("二级用户");
            topUserId = twoDetails.getTopUserId();
            topUserName = twoDetails.getTopUserName();
            photoAddress = twoDetails.getImgUrl();   //用户头像
            checkUserId = twoDetails.getResultUserId(); //用户Id
            isHaveNext = true;  //有下级
        } else if (threeDetails != null) {
            initActionBar("三级用户");
            topUserId = threeDetails.getTopUserId();
            topUserName = threeDetails.getTopUserName();
            photoAddress = threeDetails.getImgUrl();   //用户头像
            checkUserId = threeDetails.getResultUserId(); //用户Id
            // Level three is the last level, so the server is told not to return lower-level
            // users.
            isHaveNext = false;  //无下级
        }
    }

    //获取数据并显示
    private void initData() {

        // The logged-in user's id comes from DBUtils, and the rest describe the clicked user and
        // their upline. All are added as query parameters of a GET.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GET_CONSUME_HISTORY));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("topUserId", topUserId);
        params.addParameter("topUserName", topUserName);
        params.addParameter("clickUserId", checkUserId);
        params.addParameter("flag", isHaveNext);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // A null body leaves every view at its layout default; no toast is shown.
                if (result == null) return;

                //返回的数据
                UserConsumeHistory consumeHistory = JSON.parseObject(result, UserConsumeHistory.class);

                // The whole parsed object goes to showData, which also pulls both lists out of it.
                showData(consumeHistory);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Only the generic request-error toast is shown; the lists stay empty and no retry
                // is made.
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The name and upline name come from the response, but the avatar URL comes from the intent
     * bean read in init.
     */
    private void showData(UserConsumeHistory consumeHistory) {
        name_tv.setText(consumeHistory.getClickUserName());    //用户名
        Glide.with(mContext).load(photoAddress).into(photo_iv); //用户头像
        super_name_tv.setText("上级：" + consumeHistory.getTopUserName());  //上级名字
        // The pattern produces text like year年month月day日 with two-digit month and day, and the
        // same format is used for every date on this screen.
        String dateStr = DateUtils.getDateToString(consumeHistory.getRelevanceDate(), "yyyy年MM月dd日");    //关联时间
        date_tv.setText("关联日期：" + dateStr);

        // Both fields are replaced by the response's lists, which may be null. initAdapter runs
        // afterwards and checks only the history list for null or empty.
        consumeHistoryDataList = consumeHistory.getThreeGoodsDetails();    //消费历史
        nextDataList = consumeHistory.getLowerLevelUser();    //下级用户数据

        initAdapter();
    }

    //填充数据到listView控件
    private void initAdapter() {

        // Only the history list has an empty-state view; an empty lower-level list simply shows no
        // rows.
        if (consumeHistoryDataList == null || consumeHistoryDataList.size() == 0) {
            consume_history_empty_view.setVisibility(View.VISIBLE);
        } else {
            consume_history_empty_view.setVisibility(View.GONE);
        }

        /*消费历史*/
        CommonBaseAdapter<UserConsumeHistory.ThreeGoodsDetailsBean> consumeHistoryAdapter = new CommonBaseAdapter<UserConsumeHistory.ThreeGoodsDetailsBean>(mContext, R.layout.item_consume_history, consumeHistoryDataList) {
            @Override
            public void convert(ViewHolder holder, UserConsumeHistory.ThreeGoodsDetailsBean data, int position) {
                //消费时间
                TextView date_tv = holder.getView(R.id.item_consume_history_date_tv);
                date_tv.setText(DateUtils.getDateToString(data.getConsumeDate(), "yyyy年MM月dd日"));

                //商品名称
                TextView name_tv = holder.getView(R.id.item_consume_history_name_tv);
                name_tv.setText(data.getGoodsName());

                //金钱
                TextView money_tv = holder.getView(R.id.item_consume_history_money_tv);
                // The percentage value is printed as-is after a ¥ sign, with no rounding or
                // formatting.
                money_tv.setText("¥" + String.valueOf(data.getPercentage()));

                //状态
                TextView state_tv = holder.getView(R.id.item_consume_history_state_tv);
                int state = data.getStatus();

                // Status codes 1 to 5 map to the five withdrawal states; any other code sets no
                // text on the row.
                switch (state) {
                    case 1:
                        state_tv.setText("可提现");
                        break;
                    case 2:
                        state_tv.setText("未到提现时间");
                        break;
                    case 3:
                        state_tv.setText("已提现");
                        break;
                    case 4:
                        state_tv.setText("未达到提现要求");
                        break;
                    case 5:
                        state_tv.setText("审核未通过");
                        break;
                }
            }
        };
        historyListView.setAdapter(consumeHistoryAdapter);
        setListViewHeightBasedOnChildren(historyListView);  //手动计算高度，不然显示不全

        /*下级*/
        CommonBaseAdapter<UserConsumeHistory.LowerLevelUserBean> nextAdapter = new CommonBaseAdapter<UserConsumeHistory.LowerLevelUserBean>(mContext, R.layout.item_association, nextDataList) {
            @Override
            public void convert(ViewHolder holder, UserConsumeHistory.LowerLevelUserBean data, int position) {
                //用户头像
                ImageView photo_iv = holder.getView(R.id.item_association_photo_iv);
                // Each row loads its own avatar URL from the lower-level user data, unlike the
                // header, which uses the intent URL.
                Glide.with(mContext).load(data.getImgUrl()).into(photo_iv);

                //用户名
                TextView name_tv = holder.getView(R.id.item_association_name_tv);
                name_tv.setText(data.getUserName());

                //关联金额
                TextView money_tv = holder.getView(R.id.item_association_money_tv);
                money_tv.setText("¥" + String.valueOf(data.getCountMoney()));

                //关联时间
                TextView date_tv = holder.getView(R.id.item_association_date_tv);
                String dateStr = DateUtils.getDateToString(data.getDate(), "yyyy年MM月dd日");    //关联时间
                date_tv.setText("关联日期：" + dateStr);

                //上级昵称
                TextView top_tv = holder.getView(R.id.item_association_super_tv);
                top_tv.setText("上级：" + data.getTopUserName());
            }
        };
        nextListView.setAdapter(nextAdapter);
        setListViewHeightBasedOnChildren(nextListView);
    }

    /**
     * Sets a ListView's height to the sum of its rows, so every row is laid out at once instead of
     * scrolling inside the list. For example, 3 rows of 120 px each with a 2 px divider give 360 +
     * 2 × 3 + 30 = 396 px. Nothing happens if the list has no adapter yet, so it must be called
     * after setAdapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }


        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convertView makes the adapter build a fresh row for each
            // position; these rows are used only for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // MeasureSpec value 0 means UNSPECIFIED for both width and height, so each row reports
            // its natural size without the list's width constraint.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider is counted once per row rather than once per gap, and 30 px is added as
        // extra slack below the last row.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())) + 30;

        params.height = height;
        listView.setLayoutParams(params);
    }
}
