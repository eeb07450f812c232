/*
 * Shows the current user's promotion earnings as a total and three collapsible lists. onCreate
 * binds the views by id, gives each list its own RecyclerView and HistoryAdapter, sets header
 * click listeners that hide or show a list, and then calls initDeadUserInfo. That method sends a
 * GET request with the stored user id. On success, it writes the total into countMoney, passes
 * oneUsers, twoUsers and threeUsers to the three adapters, and puts each list's size in its
 * header. Tapping any row opens SpreadActivity with that row's values as Intent extras.
 */
package com.xc.app.five_eight_four.ui.spread;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpreadHistoryActivity extends BaseActivity {
    protected RecyclerView spreadHistory_rcv1;
    protected RecyclerView spreadHistory_rcv2;
    protected RecyclerView spreadHistory_rcv3;
    /**
     * There is one adapter per list, and each holds its own rows, so the three lists update
     * independently.
     */
    HistoryAdapter HistoryAdapter1;
    HistoryAdapter HistoryAdapter2;
    HistoryAdapter HistoryAdapter3;
    protected TextView countMoney;

    protected TextView spreadHistory_tv1;
    protected TextView spreadHistory_tv2;
    protected TextView spreadHistory_tv3;
    /**
     * Each flag is true while its list is shown, which matches the start state since the lists
     * begin visible; the matching header click flips it.
     */
    boolean GONE1 = true;
    boolean GONE2 = true;
    boolean GONE3 = true;
    protected LinearLayout spreadHistory_ll1;
    protected LinearLayout spreadHistory_ll2;
    protected LinearLayout spreadHistory_ll3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_history);
        initActionBar("推广获利列表", true);

        countMoney = (TextView) findViewById(R.id.countMoney);
        spreadHistory_ll1 = (LinearLayout) findViewById(R.id.spreadHistory_ll1);
        spreadHistory_tv1 = (TextView) findViewById(R.id.spreadHistory_tv1);
        spreadHistory_rcv1 = (RecyclerView) findViewById(R.id.spread_history_rcv1);
        HistoryAdapter1 = new HistoryAdapter(this);
        spreadHistory_rcv1.setLayoutManager(new LinearLayoutManager(this));
        spreadHistory_rcv1.setHasFixedSize(true);
        spreadHistory_rcv1.setAdapter(HistoryAdapter1);

        spreadHistory_ll2 = (LinearLayout) findViewById(R.id.spreadHistory_ll2);
        spreadHistory_tv2 = (TextView) findViewById(R.id.spreadHistory_tv2);
        spreadHistory_rcv2 = (RecyclerView) findViewById(R.id.spread_history_rcv2);
        HistoryAdapter2 = new HistoryAdapter(this);
        spreadHistory_rcv2.setLayoutManager(new LinearLayoutManager(this));
        spreadHistory_rcv2.setHasFixedSize(true);
        spreadHistory_rcv2.setAdapter(HistoryAdapter2);

        spreadHistory_ll3 = (LinearLayout) findViewById(R.id.spreadHistory_ll3);
        spreadHistory_tv3 = (TextView) findViewById(R.id.spreadHistory_tv3);
        spreadHistory_rcv3 = (RecyclerView) findViewById(R.id.spread_history_rcv3);
        HistoryAdapter3 = new HistoryAdapter(this);
        spreadHistory_rcv3.setLayoutManager(new LinearLayoutManager(this));
        spreadHistory_rcv3.setHasFixedSize(true);
        spreadHistory_rcv3.setAdapter(HistoryAdapter3);

        spreadHistory_ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes before textDrawable is called, so the arrow reflects the new
                // state. For example, one click on a shown list hides it and passes false, which
                // selects the top drawable.
                if (GONE1) {
                    GONE1 = false;
                    spreadHistory_rcv1.setVisibility(View.GONE);
                } else {
                    GONE1 = true;
                    spreadHistory_rcv1.setVisibility(View.VISIBLE);
                }
                textDrawable(spreadHistory_tv1, GONE1);
            }
        });
        spreadHistory_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GONE2) {
                    GONE2 = false;
                    spreadHistory_rcv2.setVisibility(View.GONE);
                } else {
                    GONE2 = true;
                    spreadHistory_rcv2.setVisibility(View.VISIBLE);
                }
                textDrawable(spreadHistory_tv2, GONE2);
            }
        });
        spreadHistory_ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GONE3) {
                    GONE3 = false;
                    spreadHistory_rcv3.setVisibility(View.GONE);
                } else {
                    GONE3 = true;
                    spreadHistory_rcv3.setVisibility(View.VISIBLE);
                }
                textDrawable(spreadHistory_tv3, GONE3);
            }
        });

        // Runs only after all three adapters are attached, because the success callback fills
        // them.
        initDeadUserInfo();
    }

    //    设置下拉图标
    public void textDrawable(TextView tv, boolean gone) {
        // A value of true (list shown) uses the butom drawable, and false uses top. setBounds is
        // required because setCompoundDrawables draws with the drawable's bounds, which are empty
        // until set; here the bounds are the drawable's minimum size.
        if (gone) {
            Drawable drawable = getResources().getDrawable(R.drawable.butom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void initDeadUserInfo() {
        // Only the stored user id is sent; one response carries all three lists at once.
        RequestParams entity = new
                RequestParams(Settings.HOST2 + "XcRoleManager/generalize/showGeneralizeDetail");
        entity.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(tag, s);
                Gson gson = new Gson();
                ShowGeneralizeDetail json = gson.fromJson(s, ShowGeneralizeDetail.class);
                // Gson returns null for an empty body, and a response without data leaves every
                // view as the layout defines it.
                if (json == null || json.data == null) {
                    return;
                }
                countMoney.setText(json.data.countMoney);
                // The headers count the response lists, not the adapter rows. With oneUsers empty,
                // the header shows the label and 0 while adapter 1 keeps whatever rows it already
                // had, because setDetails ignores empty lists. A missing list also counts as 0.
                HistoryAdapter1.setDetails(json.data.oneUsers);
                spreadHistory_tv1.setText("亲友  " + (json.data.oneUsers == null ? 0 : json.data.oneUsers.size()));
                HistoryAdapter2.setDetails(json.data.twoUsers);
                spreadHistory_tv2.setText("好友  " + (json.data.twoUsers == null ? 0 : json.data.twoUsers.size()));
                HistoryAdapter3.setDetails(json.data.threeUsers);
                spreadHistory_tv3.setText("朋友  " + (json.data.threeUsers == null ? 0 : json.data.threeUsers.size()));
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, and nothing on screen changes.
                LogUtils.d(tag, throwable.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                // Called after success, error or cancellation alike.
                dismissProgress();
            }
        });
    }

    /**
     * Top level of the response; state is parsed but never read here.
     */
    public class ShowGeneralizeDetail {
        public String state;
        public DataInfo data;
    }

    public class DataInfo {
        public String userId;
        public String userName;
        public String countMoney;
        /**
         * Any of these lists may be absent from the JSON, in which case the field stays null and
         * each use site checks for that.
         */
        public List<Spread> oneUsers;
        public List<Spread> twoUsers;
        public List<Spread> threeUsers;
    }

    public class Spread {
        public String topUserId;
        public String topUserName;
        public String resultUserId;
        public String userName;
        /**
         * A numeric date that getTime passes to DateUtils; it reaches SpreadActivity only as the
         * formatted text.
         */
        public long relevanceDate;
        public String imgUrl;
        public String money;

        public String getTime() {
            return DateUtils.getDateToString(relevanceDate, "yyyy年MM月dd日");
        }

    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        public List<Spread> details = new ArrayList<>();
        private Context mContext;

        public HistoryAdapter(Context ct) {
            this.mContext = ct;
        }

        /**
         * Only a list with at least one item replaces the rows. Null or empty input keeps the
         * current rows and skips the redraw.
         */
        public void setDetails(List<Spread> details) {
            if (details != null && details.size() >= 1) {
                this.details = details;
                notifyDataSetChanged();
            }
        }

        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View view = mInflater.inflate(R.layout.activity_spread_history_item, parent, false);
            HistoryAdapter.ViewHolder vh = new HistoryAdapter.ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, int position) {
            final Spread history = details.get(position);
            Glide.with(mContext).load(history.imgUrl).into(holder.imageView);
            holder.spread_history_name.setText(history.userName);
            holder.spread_history_time.setText("关联日期：" + history.getTime());
            holder.spread_history_money.setText("￥" + history.money);
            // A new listener is set on every bind, replacing the one from the row's previous item,
            // so a recycled row always opens the item it currently shows.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra keys must match the ones SpreadActivity reads in onCreate;
                    // resultUserId and userName travel as clickUserId and clickUserName. mActivity
                    // comes from BaseActivity.
                    Intent intent = new Intent(mActivity, SpreadActivity.class);
                    intent.putExtra("topUserId", history.topUserId);
                    intent.putExtra("topUserName", history.topUserName);
                    intent.putExtra("clickUserId", history.resultUserId);
                    intent.putExtra("clickUserName", history.userName);
                    // Sent as formatted text, which SpreadActivity both displays and forwards as
                    // its date request parameter.
                    intent.putExtra("date", history.getTime());
                    intent.putExtra("imgview", history.imgUrl);
                    intent.putExtra("moneyStr", history.money);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item;
            CircleImageView imageView;
            TextView spread_history_name;
            TextView spread_history_time;
            TextView spread_history_money;

            public ViewHolder(View itemView) {
                super(itemView);
                // ll_item is the row view that receives the click listener set in
                // onBindViewHolder; the other lookups feed the bound text and image.
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                imageView = (CircleImageView) itemView.findViewById(R.id.spread_history_iv);
                spread_history_name = (TextView) itemView.findViewById(R.id.spread_history_name);
                spread_history_time = (TextView) itemView.findViewById(R.id.spread_history_time);
                spread_history_money = (TextView) itemView.findViewById(R.id.spread_history_money);
            }
        }
    }
}
