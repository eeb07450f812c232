/*
 * Looks up friends matching the text passed in the "SearchContent" extra and lists the results, or
 * shows a notice when the server reports no match. init reads the stored user ID, sends the search
 * with it, and fills the list adapter from the reply. Tapping a result opens UserInfoActivity for
 * that user.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.SearchFriendParams;
import com.xc.app.five_eight_four.http.response.SearchResultResponse;
import com.xc.app.five_eight_four.ui.adapter.SearchResultListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 好友搜索结果
 */
@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";
    public static final String RESULT_DETAILS = "ResultDetails";
    public static final String IS_ADD_FRIEND = "IsAddFriend";
    @ViewInject(R.id.lv_result)
    private ListView lvResult;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private DbManager db;
    /**
     * Stays 0 if the user table has no row or the database read fails, and 0 is then sent with the
     * search.
     */
    private int userId;
    private SearchResultListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("搜索结果", true);
        db = DBUtils.getInstance().getDbManager();
        try {
            // Only the first stored user row is read; its customer ID is used as the caller's ID
            // in the search.
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
            if (userInfoTable != null) {
                userId = userInfoTable.getCustomerId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        String inputWord = getIntent().getStringExtra("SearchContent");
        SearchFriendParams searchParams = new SearchFriendParams(Settings.URL(Settings.MODULE_CHAT, Settings.SEARCH_FRIEND), userId, inputWord);
        x.http().get(searchParams, new Callback.CommonCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse searchResponse) {
                Log.i(TAG, "onSuccess: " + searchResponse.toString());
                // A false state leaves the list without an adapter and shows the tvToast text
                // instead.
                if (searchResponse.isState()) {
                    adapter = new SearchResultListAdapter(SearchResultActivity.this, searchResponse);
                    lvResult.setAdapter(adapter);
                } else {
                    tvToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error text is the volley_error string resource followed by the exception
                // message.
                showToast(getString(R.string.volley_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // The click listener is attached right away, but the adapter it reads is assigned only
        // after a successful reply; rows exist only after that point.
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to SearchResult, and their user ID becomes the "targetId" passed
                // on.
                SearchResult item = (SearchResult) adapter.getItem(position);

                Intent intent = new Intent(SearchResultActivity.this, UserInfoActivity.class);
                intent.putExtra("targetId", item.getUserId());
                intent.putExtra("clan_id", getClanId());
                // "dead" is always passed as 0 from this screen.
                intent.putExtra("dead", 0);
                startActivity(intent);
            }
        });
    }
}
