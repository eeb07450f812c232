/*
 * Shows the signed-in user's association earnings and three tiers of linked users, each tier in
 * its own collapsible list. initData fetches the association JSON with an xUtils GET keyed by the
 * stored user id and parses it with fastjson into UserAssociation. It then replaces the three list
 * fields and calls showData, which writes the totals and counts and rebuilds the adapters. Each
 * list is then resized to its full content height. On every resume a second request reads the
 * member status and switches between the member panel and the apply button, while listeners
 * attached once in onCreate handle navigation, expanding and collapsing tiers, and opening a
 * tapped user's details.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.UserAssociation;
import com.xc.app.five_eight_four.ui.spread.SpreadHistoryActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_association)
public class AssociationActivity extends BaseActivity {

    /**
     * Holds this activity itself; the adapters, Glide loads and intents all use it as their
     * Context.
     */
    private Context mContext;
    /**
     * Null until the first non-empty response is parsed; showData reads both money totals from it.
     */
    private UserAssociation association;
    /**
     * Starts as an empty list so the counts and click handlers have a list before any data
     * arrives; initData replaces the object with the parsed list, it does not fill this one.
     */
    private List<UserAssociation.OneUsersBean> oneUsersBeanList = new ArrayList<>();
    private List<UserAssociation.TwoUsersBean> twoUsersBeanList = new ArrayList<>();
    private List<UserAssociation.ThreeUsersBean> threeUsersBeanList = new ArrayList<>();

    /**
     * Total shown with a ¥ prefix from association.getResultMoney().
     */
    @ViewInject(R.id.association_this_month_money_tv)
    private TextView this_month_money;

    /**
     * Shows association.getIsOkMoney() with a ¥ prefix.
     */
    @ViewInject(R.id.association_can_cash_out_money_tv)
    private TextView can_cash_out_money_tv;

    @ViewInject(R.id.iv)
    private ImageView iv;

    //我的一级
    @ViewInject(R.id.association_my_ass_one_rl)
    private RelativeLayout one_rl;

    /**
     * Arrow swapped between two drawables each time the tier-one header is tapped.
     */
    @ViewInject(R.id.association_my_ass_one_arrow_iv)
    private ImageView one_arrow_iv;

    /**
     * Set to the size of the tier-one list, for example "3" when three first-tier users come back.
     */
    @ViewInject(R.id.association_my_ass_one_count_tv)
    private TextView one_count_tv;

    @ViewInject(R.id.association_my_ass_one_lv)
    private ListView oneListView;

    //我的二级
    @ViewInject(R.id.association_my_ass_two_rl)
    private RelativeLayout two_rl;

    @ViewInject(R.id.association_my_ass_two_arrow_iv)
    private ImageView two_arrow_iv;

    @ViewInject(R.id.association_my_ass_two_count_tv)
    private TextView two_count_tv;

    @ViewInject(R.id.association_my_ass_two_lv)
    private ListView twoListView;

    //我的三级
    @ViewInject(R.id.association_my_ass_three_rl)
    private RelativeLayout three_rl;

    @ViewInject(R.id.association_my_ass_three_arrow_iv)
    private ImageView three_arrow_iv;

    @ViewInject(R.id.association_my_ass_three_count_tv)
    private TextView three_count_tv;

    @ViewInject(R.id.association_my_ass_three_lv)
    private ListView threeListView;

    /**
     * Tapping it opens MemberBillActivity.
     */
    @ViewInject(R.id.tv_zd)
    private TextView tv_zd;

    /**
     * Shown only when the member-status response has userType "1"; tapping it opens
     * ApplyMemberActivity.
     */
    @ViewInject(R.id.bt_sqzphy)
    private Button bt_sqzphy;

    /**
     * Shown only when userType is "0"; for any other value its visibility is left as it was.
     */
    @ViewInject(R.id.ll_hy)
    private LinearLayout ll_hy;

    /**
     * Tapping the money area opens AccumulativeMoneyActivity.
     */
    @ViewInject(R.id.association_money_ll)
    private LinearLayout money_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("用户关联");
        mContext = this;
        // Android calls onResume right after onCreate, so on first launch the association request
        // is sent twice, once here and once from onResume.
        initData();
        // Listeners are attached only once; they read the list fields at click time, so after a
        // refresh they use the newest lists.
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so totals and tiers reflect changes made in
        // pages opened from here.
        initData();
        // Member status is requested only here, so until its response arrives the panel and the
        // button keep their layout visibility.
        intDataHuiYuan();
    }

    /**
     * Sends the user id to Settings.IS_MEMBER and toggles ll_hy and bt_sqzphy from the "userType"
     * field of the JSON reply.
     */
    private void intDataHuiYuan() {
        RequestParams requestParams = new RequestParams(Settings.IS_MEMBER);
        requestParams.addParameter("id", DBUtils.getInstance().getUserId());
        LogUtils.d("请求url" + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String userType = jsonObject.getString("userType");
                    // userType is compared as a string, so a numeric JSON value such as 1 only
                    // matches if getString turns it into "1".
                    if ("1".equals(userType)) {

                        ll_hy.setVisibility(View.GONE);
                        bt_sqzphy.setVisibility(View.VISIBLE);
                    } else if ("0".equals(userType)) {
                        ll_hy.setVisibility(View.VISIBLE);
                        bt_sqzphy.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils.d("请求失败：" + e.getMessage());
                }
            }

            // Errors, cancellation and completion are ignored, so a failed status request changes
            // nothing on screen.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Fetches the association data for the stored user id from the chat module's GET_ASSOCIATION
     * endpoint and redraws the screen through showData.
     */
    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GET_ASSOCIATION));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        LogUtils.d("请求url" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body returns before parsing, so the values from the previous
                // load stay on screen.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // fastjson maps the JSON fields onto UserAssociation; the three getters then
                // replace the list fields wholesale, which is why the adapters are rebuilt.
                association = JSON.parseObject(result, UserAssociation.class);
                oneUsersBeanList = association.getOneUsers();
                twoUsersBeanList = association.getTwoUsers();
                threeUsersBeanList = association.getThreeUsers();
                showData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Only the stack trace is printed; the screen keeps whatever it showed before.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_spread_unit, whose action_spread item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_spread_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_spread opens SpreadHistoryActivity; the item is still passed to super, whose
        // result is returned for every item.
        if (id == R.id.action_spread) {

            startActivity(new Intent(mContext, SpreadHistoryActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fills the two ¥ totals and the three tier counts, each count being the size of the matching
     * list, then builds the list adapters.
     */
    private void showData() {
        this_month_money.setText("¥" + String.valueOf(association.getResultMoney()));
        can_cash_out_money_tv.setText("¥" + String.valueOf(association.getIsOkMoney()));
        one_count_tv.setText(String.valueOf(oneUsersBeanList.size()));
        two_count_tv.setText(String.valueOf(twoUsersBeanList.size()));
        three_count_tv.setText(String.valueOf(threeUsersBeanList.size()));
        // The adapters must be recreated each time because every load gives new list objects, and
        // an old adapter would keep pointing at the old lists.
        initAdapter();
    }

    /**
     * Builds one adapter per tier, all using the item_association row layout. Each row gets
     * avatar, name, ¥ amount and linked date; tiers differ only in the superior line.
     */
    private void initAdapter() {
        CommonBaseAdapter oneAdapter = new CommonBaseAdapter<UserAssociation.OneUsersBean>(mContext, R.layout.item_association, oneUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.OneUsersBean item, int position) {
                ImageView photo_iv = (ImageView) holder.getView(R.id.item_association_photo_iv);
                // Glide loads the avatar URL asynchronously into the row's ImageView.
                Glide.with(mContext).load(item.getImgUrl()).into(photo_iv);
                TextView name_tv = (TextView) holder.getView(R.id.item_association_name_tv);
                name_tv.setText(item.getUserName());
                TextView money_tv = (TextView) holder.getView(R.id.item_association_money_tv);
                money_tv.setText("¥" + String.valueOf(item.getCountMoney()));
                TextView date_tv = (TextView) holder.getView(R.id.item_association_date_tv);
                // relevanceDate is formatted by DateUtils with the pattern "yyyy年MM月dd日" and
                // prefixed with the linked-date label.
                date_tv.setText("关联日期：" + DateUtils.getDateToString(item.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView super_tv = (TextView) holder.getView(R.id.item_association_super_tv);
                // Tier-one rows have no superior to show, so the field is set to an empty string
                // rather than left with layout text.
                super_tv.setText("");
            }
        };
        oneListView.setAdapter(oneAdapter);
        // Must run after setAdapter, because the height helper reads the adapter back from the
        // ListView and returns early if none is set.
        setListViewHeightBasedOnChildren(oneListView);

        CommonBaseAdapter twoAdapter = new CommonBaseAdapter<UserAssociation.TwoUsersBean>(mContext, R.layout.item_association, twoUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.TwoUsersBean item, int position) {
                ImageView photo_iv = (ImageView) holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(item.getImgUrl()).into(photo_iv);
                TextView name_tv = (TextView) holder.getView(R.id.item_association_name_tv);
                name_tv.setText(item.getUserName());
                TextView money_tv = (TextView) holder.getView(R.id.item_association_money_tv);
                money_tv.setText("¥" + String.valueOf(item.getCountMoney()));
                TextView date_tv = (TextView) holder.getView(R.id.item_association_date_tv);
                date_tv.setText("关联日期：" + DateUtils.getDateToString(item.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView super_tv = (TextView) holder.getView(R.id.item_association_super_tv);
                // Tier-two rows label their superior with "上级：" followed by getTopUserName().
                super_tv.setText("上级：" + item.getTopUserName());
            }
        };
        twoListView.setAdapter(twoAdapter);
        setListViewHeightBasedOnChildren(twoListView);

        CommonBaseAdapter threeAdapter = new CommonBaseAdapter<UserAssociation.ThreeUsersBean>(mContext, R.layout.item_association, threeUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.ThreeUsersBean item, int position) {
                ImageView photo_iv = (ImageView) holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(item.getImgUrl()).into(photo_iv);
                TextView name_tv = (TextView) holder.getView(R.id.item_association_name_tv);
                name_tv.setText(item.getUserName());
                TextView money_tv = (TextView) holder.getView(R.id.item_association_money_tv);
                money_tv.setText("¥" + String.valueOf(item.getCountMoney()));
                TextView date_tv = (TextView) holder.getView(R.id.item_association_date_tv);
                date_tv.setText("关联日期：" + DateUtils.getDateToString(item.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView super_tv = (TextView) holder.getView(R.id.item_association_super_tv);
                // Same superior line as tier two, taken from the tier-three bean's top user name.
                super_tv.setText("上级：" + item.getTopUserName());
            }
        };
        threeListView.setAdapter(threeAdapter);
        setListViewHeightBasedOnChildren(threeListView);
    }

    /**
     * Wires the navigation clicks, the expand/collapse toggles of the three tier headers and the
     * item taps that open AssociationDetailActivity.
     */
    private void initListener() {
        tv_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, MemberBillActivity.class);
            }
        });
        bt_sqzphy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, ApplyMemberActivity.class);
            }
        });
        money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, AccumulativeMoneyActivity.class);
            }
        });
        one_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tier's list between VISIBLE and GONE; collapsing sets
                // ic_xiangshangjiantou and expanding sets ic_xiangxiajiantou on the arrow.
                if (oneListView.getVisibility() == View.VISIBLE) {
                    oneListView.setVisibility(View.GONE);
                    one_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    oneListView.setVisibility(View.VISIBLE);
                    one_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });
        two_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoListView.getVisibility() == View.VISIBLE) {
                    twoListView.setVisibility(View.GONE);
                    two_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    twoListView.setVisibility(View.VISIBLE);
                    two_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });
        three_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threeListView.getVisibility() == View.VISIBLE) {
                    threeListView.setVisibility(View.GONE);
                    three_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    threeListView.setVisibility(View.VISIBLE);
                    three_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });
        oneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list field directly; no header views are added to these
                // ListViews, so it matches the list index.
                UserAssociation.OneUsersBean item = oneUsersBeanList.get(position);
                Intent intent = new Intent(mContext, AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen always gets all three keys with exactly one non-null, and
                // which key is set tells it the tier; putSerializable requires the bean types to
                // implement Serializable.
                bundle.putSerializable("oneDetails", item);
                bundle.putSerializable("twoDetails", null);
                bundle.putSerializable("threeDetails", null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        twoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAssociation.TwoUsersBean item = twoUsersBeanList.get(position);
                Intent intent = new Intent(mContext, AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                // Tier-two taps fill only "twoDetails"; the other two keys are explicitly null.
                bundle.putSerializable("oneDetails", null);
                bundle.putSerializable("twoDetails", item);
                bundle.putSerializable("threeDetails", null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        threeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAssociation.ThreeUsersBean item = threeUsersBeanList.get(position);
                Intent intent = new Intent(mContext, AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                // Tier-three taps fill only "threeDetails".
                bundle.putSerializable("oneDetails", null);
                bundle.putSerializable("twoDetails", null);
                bundle.putSerializable("threeDetails", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Gives a ListView a fixed height equal to all its rows plus dividers plus 30 pixels, so every
     * row is laid out at once instead of the list scrolling itself.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // getView is called with a null convertView, so every row is created and measured; the
        // work grows with the number of items.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports its
            // natural height with no width limit.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount()))+30;
        // Example: three rows of 120 px with a 2 px divider give 360 + 2 × 3 + 30 = 396 px, since
        // dividers are counted once per row; an empty list still gets 30 px.
        listView.setLayoutParams(params);
    }
}
