/*
 * Shows the detail of one promotion rebate entry. onCreate copies the entry's values from the
 * launching Intent, attaches an empty HistoryAdapter to the RecyclerView, and then calls
 * initDeadUserInfo, which sends a GET request carrying those values and the stored user id. On
 * success, the header views are filled from the Intent values, and only the response's nextList
 * reaches the adapter. The progress dialog opened before the request is closed in onFinished. The
 * extras must be read and the adapter attached before the request starts, because the callback
 * uses both.
 */
package com.xc.app.five_eight_four.ui.spread;

import android.content.Context;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from this xUtils annotation instead of a setContentView call, and the
 * ViewInject fields below are looked up by id in that layout.
 */
@ContentView(R.layout.activity_spread)
public class SpreadActivity extends BaseActivity {

    @ViewInject(R.id.spread_rcv)
    RecyclerView spread_rcv;
    HistoryAdapter HistoryAdapter;

    @ViewInject(R.id.spread_history_iv)
    CircleImageView imageView;
    @ViewInject(R.id.spread_history_name)
    TextView spread_history_name;
    @ViewInject(R.id.spread_history_time)
    TextView spread_history_time;
    @ViewInject(R.id.spread_history_money)
    TextView spread_history_money;

    /**
     * Each of these holds the Intent extra with the same key, which SpreadHistoryActivity puts
     * there when a row is clicked; a missing extra leaves the field null.
     */
    String topUserId;
    String topUserName;
    String clickUserId;
    String clickUserName;
    /**
     * Holds an already formatted date string, not a timestamp; it is both sent as the date request
     * parameter and shown as it is.
     */
    String date;
    String imgview;
    String moneyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("推广获利详情", true);
        topUserId = getIntent().getStringExtra("topUserId");
        topUserName = getIntent().getStringExtra("topUserName");
        clickUserId = getIntent().getStringExtra("clickUserId");
        clickUserName = getIntent().getStringExtra("clickUserName");
        date = getIntent().getStringExtra("date");
        imgview = getIntent().getStringExtra("imgview");
        moneyStr = getIntent().getStringExtra("moneyStr");
        // Created before the request so the success callback has an adapter to fill; until then it
        // reports zero items and the list is blank.
        HistoryAdapter = new HistoryAdapter(this);
        spread_rcv.setLayoutManager(new LinearLayoutManager(this));
        spread_rcv.setHasFixedSize(true);
        spread_rcv.setAdapter(HistoryAdapter);
        initDeadUserInfo();
    }

    private void initDeadUserInfo() {
        loadProgress("正在加载...");
        // The query sends the stored user id plus five of the Intent values, passed unchanged
        // under their own names.
        RequestParams entity = new
                RequestParams(Settings.HOST2 + "XcRoleManager/generalize/historyUserRebate");
        entity.addParameter("userId", DBUtils.getInstance().getUserId());
        entity.addParameter("topUserId", topUserId);
        entity.addParameter("topUserName", topUserName);
        entity.addParameter("clickUserId", clickUserId);
        entity.addParameter("clickUserName", clickUserName);
        entity.addParameter("date", date);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(tag, s);
                Gson gson = new Gson();
                DataInfo json = gson.fromJson(s, DataInfo.class);
                // The header shows the Intent values, not fields of the response; a null moneyStr
                // would show the currency sign followed by the text null.
                Glide.with(mActivity).load(imgview).into(imageView);
                spread_history_name.setText(clickUserName);
                spread_history_time.setText(date);
                spread_history_money.setText("￥" + moneyStr);
                // If the JSON lacks nextList, setDetails ignores the null and the list keeps its
                // current rows, which start out empty.
                HistoryAdapter.setDetails(json.nextList);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged; onFinished still runs afterwards and closes the
                // progress dialog.
                LogUtils.d(tag, throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * Gson fills these by matching JSON keys to field names; of them, only nextList is read here.
     */
    public class DataInfo {
        String topuserId;
        String topUserName;
        String clickUserId;
        String clickUserName;
        String relevanceDate;
        List<Spread> nextList;
    }

    public class Spread {
        String userId;
        String userName;
        long date;
        String imgUrl;
        String money;

        /**
         * Turns the numeric date into year-month-day text through DateUtils.
         */
        public String getTime() {
            return DateUtils.getDateToString(date, "yyyy年MM月dd日");
        }

    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        public List<Spread> details = new ArrayList<>();
        private Context mContext;

        public HistoryAdapter(Context ct) {
            this.mContext = ct;
        }

        /**
         * A null list is ignored and keeps the current rows. Any other list, even an empty one,
         * replaces the rows by reference and redraws all of them.
         */
        public void setDetails(List<Spread> details) {
            if (details == null) return;
            this.details = details;
            notifyDataSetChanged();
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

            /**
             * Looks up the row's views once per inflated row, so that binding does not search the
             * hierarchy again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                imageView = (CircleImageView) itemView.findViewById(R.id.spread_history_iv);
                spread_history_name = (TextView) itemView.findViewById(R.id.spread_history_name);
                spread_history_time = (TextView) itemView.findViewById(R.id.spread_history_time);
                spread_history_money = (TextView) itemView.findViewById(R.id.spread_history_money);
            }
        }
    }
}
