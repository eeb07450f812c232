/*
 * Shows the user's reward-packet records and claims one when it is tapped. init binds the adapter
 * to the shared mData list, loads a single page of up to 1000 records, and on each tap sends the
 * record through RedPacketUtils and removes it from mData at once. When a GetRPSuccess event
 * arrives on the main thread, getSuccess hides the progress, refreshes the list, and stores either
 * HasRedPacket=false or the remaining count through SpUtils. An empty server result or an emptied
 * list swaps the list for the llToast notice.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.GetRPSuccess;
import com.xc.app.five_eight_four.http.response.RPRecordRes;
import com.xc.app.five_eight_four.ui.adapter.RPRecordAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.RedPacketUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 赏金记录界面
 */
@ContentView(R.layout.activity_red_packet_record)
public class RedPacketRecordActivity extends BaseActivity {
    public static final String TAG = "RPRecordActivity";

    @ViewInject(R.id.lv_record)
    ListView listView;
    @ViewInject(R.id.ll_toast)
    LinearLayout llToast;

    private RPRecordAdapter adapter;
    /**
     * Backs the adapter. Both the server fetch and item taps change this list, each followed by
     * notifyDataSetChanged.
     */
    private List<RPRecordRes.ListBean> mData = new ArrayList<>();
    private int index;
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("赏金", true);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times during the activity's life, so the check stops it registering
        // twice. It stays registered until onDestroy, so events also arrive while the activity is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化界面
     */
    private void init() {
        index = 1;
        // Fetches page 1 with room for 1000 records, so the screen never asks for a second page.
        size = 1000;
        adapter = new RPRecordAdapter(this, mData);
        listView.setAdapter(adapter);
        initData(index, size);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                loadProgress("请稍等...");
                // The record is read before it is removed so that dataBean still refers to the
                // tapped item.
                RPRecordRes.ListBean dataBean = (RPRecordRes.ListBean) adapter.getItem(i);
                RedPacketUtils.getInstance(getApplicationContext()).sendRedPacket(dataBean.getRemark(), dataBean.getRedId(), true);
                Log.i(TAG, "onItemClick: position=" + i);
                // The item is removed right away, and the list is refreshed at once.
                mData.remove(i);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSuccess(GetRPSuccess success) {
        dismissProgress();
        adapter.notifyDataSetChanged();
        // mData no longer holds the claimed record. For example, tapping one of three records
        // stores RedPacketCount 2, and tapping the last one stores HasRedPacket false and shows
        // the empty notice.
        if (mData.size() == 0) {
            SpUtils.getInstance(this).writeToSp("HasRedPacket", false);
            listView.setVisibility(View.GONE);
            llToast.setVisibility(View.VISIBLE);
        } else {
            SpUtils.getInstance(this).writeToSp("RedPacketCount", mData.size());
        }
    }

    /**
     * 从服务器获取红包记录
     *
     * @param pageIndex 索引
     * @param pageSize  条数
     */
    private void initData(int pageIndex, int pageSize) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_FINANCIAL, Settings.RP_RECORD));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("pageSize", pageSize);
        x.http().get(params, new Callback.CommonCallback<RPRecordRes>() {
            @Override
            public void onSuccess(RPRecordRes res) {
                // A pageCount of 0 means nothing to show. Otherwise the list is fully replaced by
                // the returned page.
                if (res.getPageCount() != 0) {
                    mData.clear();
                    mData.addAll(res.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    llToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, so the list keeps its current content with no message to
                // the user.
                Log.e(TAG, "initData.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
