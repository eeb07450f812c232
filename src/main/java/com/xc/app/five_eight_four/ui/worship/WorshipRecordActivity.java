/*
 * Lists worship records in pages of 5 for the id passed as the "WorshipId" extra, and opens
 * WorshipDetailRecordActivity for a tapped row with its id, user name and isMyRecord set to false.
 * Pages come from xUtils GET requests and are added to mData, which the adapter shows. Unlike the
 * detail screen, index is stored only when a page returns rows, so empty or failed requests need
 * no rollback, and a refresh empties the list only once page 1 succeeds.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.WorshipRecordResponse;
import com.xc.app.five_eight_four.ui.adapter.WorshipRecordAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.WorshipRecord;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
import com.xc.app.five_eight_four.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * desc: 祭拜先人人列表
 */
@ContentView(R.layout.activity_worship_record)
public class WorshipRecordActivity extends BaseActivity implements XListView.IXListViewListener {

    public static final String TAG = "WorshipRecordActivity";

    /**
     * These keys match the extras that WorshipDetailRecordActivity reads.
     */
    public static final String WORSHIP_NAME = "worshipName";
    public static final String WORSHIP_ID = "worshipId";
    public static final String IS_MY_RECORD = "isMyRecord";

    @ViewInject(R.id.xListView)
    XListView xListView;

    private List<WorshipRecord> mData = new ArrayList<>();
    private WorshipRecordAdapter adapter;

    /**
     * The last page that returned rows, starting at 1; size is fixed at 5 rows per page.
     */
    private int index;
    private int size;
    private int worshipId;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("祭拜先人记录", true);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

        adapter = new WorshipRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);

        // The id comes from the "WorshipId" extra and defaults to 0.
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        index = 1;
        size = 5;
        getWorshipData(worshipId, index, size);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of the adapter's items, so position 1 maps to item 0.
                WorshipRecord worshipRecord = (WorshipRecord) adapter.getItem(position - 1);
                Intent intent = new Intent(WorshipRecordActivity.this, WorshipDetailRecordActivity.class);
                intent.putExtra(WORSHIP_ID, worshipRecord.getId());
                intent.putExtra(WORSHIP_NAME, worshipRecord.getUserName());
                intent.putExtra(IS_MY_RECORD, false);
                startActivity(intent);
            }
        });

    }


    /**
     * The index parameter is the page this request asked for and becomes the field's value only on
     * success. For states 0 and -2, and for network errors, the field stays as it was. The
     * request's page size is sent unchanged.
     */
    private void getWorshipData(int worshipId, final int index, int size) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.WORSHIP_RECORD));
        params.addParameter("detailId", worshipId);
        params.addParameter("pageIndex", index);
        params.addParameter("pageSize", size);
        x.http().get(params, new Callback.CommonCallback<WorshipRecordResponse>() {
            @Override
            public void onSuccess(WorshipRecordResponse result) {
                switch (result.getState()) {
                    case 1:
                        // A first page replaces the list, because results are appended.
                        if (index == 1) {
                            mData.clear();
                        }
                        // Example: with index 2, load-more asks for page 3; rows arrive and index
                        // becomes 3.
                        WorshipRecordActivity.this.index = index;
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    // An empty page during load-more stops loading with false and shows no toast;
                    // on the first load or a refresh it shows the no-data toast instead.
                    case 0:
                        //没有数据

                        if (isLoadMore) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }
                        break;
                    case -2:
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                }
            }

            // The toast appends the exception message; index is unchanged, so the next pull
            // retries the same page.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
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
     * Ends both the refresh and load-more indicators and sets the refresh-time label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The list is cleared when the first page arrives.
        getWorshipData(worshipId, 1, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page only advances after a request returns rows.
        LogUtils.i(TAG, "onLoadMore: 第" + (index + 1) + "页");
        // Example: with index 2 this asks for page 3; if the page is empty or fails, index stays 2
        // and the next pull asks for page 3 again.
        getWorshipData(worshipId, index + 1, size);
    }
}
