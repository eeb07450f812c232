/*
 * Shows the signed-in user's worship records as a paged list that grows on pull-up and restarts on
 * pull-down. init sets up the list, reads the token once and requests page 1 with five items per
 * page. onRefresh and onLoadMore change the shared page counter index and call getWorshipData
 * again. Each response is appended to mData, which the adapter renders. A failed load, or an empty
 * page during load-more, calls rollBackPage so the counter returns to the last page that loaded.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.MyWorshipRecordResponse;
import com.xc.app.five_eight_four.ui.adapter.MyWorshipRecordAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.MyWorshipRecord;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_worship_record)
public class MyWorshipRecordActivity extends BaseActivity implements XListView.IXListViewListener {
    public static final String TAG = "MyWorshipRecordActivity";
    public static final String WORSHIP_ID = "worshipId";
    public static final String WORSHIP_NAME = "worshipName";
    public static final String IS_MY_RECORD = "isMyRecord";
    @ViewInject(R.id.xListView)
    XListView xListView;

    /**
     * Backing list shared with the adapter; responses append to it, and onRefresh clears it before
     * reloading page 1.
     */
    private List<MyWorshipRecord> mData = new ArrayList<>();
    private MyWorshipRecordAdapter adapter;
    private String token;
    /**
     * 1-based page number of the most recent request; rollBackPage lowers it when that request
     * yields nothing.
     */
    private int index;
    private int size;
    /**
     * Set by onLoadMore; once true, an empty response is handled as the end of the list instead of
     * as an empty result.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("我的祭拜记录", true);

        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        adapter = new MyWorshipRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);

        // The token is read once here and reused for every later page request.
        token = DBUtils.getInstance().getToken();
        index = 1;
        size = 5;
        getWorshipData(token, index, size);

        // The clicked position is one higher than the record's index in the adapter, so position 1
        // opens the first record; the detail screen is also told this is the user's own record.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击某个item  传递参数 WORSHIP_ID 和 WORSHIP_NAME
                MyWorshipRecord myWorshipRecord = (MyWorshipRecord) adapter.getItem(position - 1);
                Intent intent = new Intent(MyWorshipRecordActivity.this, WorshipDetailRecordActivity.class);
                intent.putExtra(WORSHIP_ID, myWorshipRecord.getId());
                intent.putExtra(WORSHIP_NAME, myWorshipRecord.getDetailName());
                intent.putExtra(IS_MY_RECORD, true);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取我的祭拜记录数据
     *
     * @param index 记录页码
     * @param size  每页返回数量
     */
    private void getWorshipData(String token, final int index, int size) {
        // index is final so the callback can pass the page this request asked for to rollBackPage,
        // even if the field index has moved on since.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.MY_WORSHIP_RECORD));
        params.addParameter("token", token);
        params.addParameter("pageIndex", index);
        params.addParameter("pageSize", size);

        x.http().get(params, new Callback.CommonCallback<MyWorshipRecordResponse>() {
            @Override
            public void onSuccess(MyWorshipRecordResponse result) {
                // Any state other than 1, 0 or -2 matches no case, so nothing is added and neither
                // onLoad nor the stop calls run.
                switch (result.getState()) {
                    case 1://有数据，成功
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    case 0://没有数据
                        if (isLoadMore) {
                            // Rolling back makes the next pull-up ask for the same page again
                            // instead of skipping past it.
                            rollBackPage(index);
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }
                        break;
                    // A toast is shown and the refresh and load-more indicators are stopped.
                    case -2://未连接服务器
                        rollBackPage(index);
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As with state -2, the requested page is rolled back and the indicators are
                // stopped.
                showToast("2131755150" + ex.getMessage());
                rollBackPage(index);
                onLoad();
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
     * Lowers index by one only when page is above 1 and is still the current index. Example:
     * onLoadMore moves index from 2 to 3, page 3 fails, and rollBackPage(3) sets index to 2; if a
     * refresh has already reset index to 1, the check fails and index stays 1.
     */
    private void rollBackPage(int page) {
        if (page > 1 && index == page) {
            index = page - 1;
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Page and data are reset before the request so page 1 replaces the list instead of being
        // appended.
        index = 1;
        mData.clear();
        adapter.notifyDataSetChanged();
        getWorshipData(token, index, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The counter advances before the request; an empty or failed page undoes this through
        // rollBackPage.
        index = index + 1;
        Log.i(TAG, "onLoadMore: 第" + index + "页");
        getWorshipData(token, index, size);
    }
}
