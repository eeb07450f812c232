/*
 * Lets the user search for a member by mobile number and hand the chosen member back to the
 * calling screen. Submitting a query in the search view calls searchMember, which sends a GET
 * request carrying the stored token and the typed text. The asynchronous reply replaces the
 * contents of mData, the list that SearchMemberAdapter shows. getInvite is the exit path: it packs
 * the member's id, display name and image into the result Intent and closes the activity.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.SearchMemberResponse;
import com.xc.app.five_eight_four.ui.adapter.SearchMemberAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.SearchMemberResult;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邀请成员页
 */
@ContentView(R.layout.activity_invite_member)
public class InviteMemberActivity extends BaseActivity {

    public static final String TAG = "InviteMemberActivity";
    @ViewInject(R.id.searchView)
    SearchView searchView;
    @ViewInject(R.id.listView)
    ListView listView;

    private List<SearchMemberResult> mData = new ArrayList<>();
    private SearchMemberAdapter adapter;
    /**
     * Extra keys under which getInvite returns the chosen member, for the caller to read in its
     * onActivityResult.
     */
    public static final String USER_ID = "userId";
    public static final String NAME = "name";
    public static final String IMG_URL = "imgUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("邀请成员");
        // The adapter keeps the same mData instance, so later searches change that list in place
        // and call notifyDataSetChanged instead of creating a new adapter.
        listView.setAdapter(adapter = new SearchMemberAdapter(this, mData));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchMember(s);
                // Returning false leaves the SearchView free to run its default submit action
                // after the search starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone starts no request; only a submitted query does.
                return false;
            }
        });
    }

    /**
     * 搜索、获取成员
     */
    private void searchMember(String mobile) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.SEARCH_MEMBER));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("mobile", mobile);
        x.http().get(params, new Callback.CommonCallback<SearchMemberResponse>() {
            @Override
            public void onSuccess(SearchMemberResponse result) {
                // State 1 replaces the list with the returned members and state 0 shows a toast
                // and empties it. Any other state leaves the list as it was.
                switch (result.getState()) {
                    case 1:
                        mData.clear();
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        break;
                    case 0:
                        showToast(R.string.ex_nothing_data);
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parsing errors are only logged, so the previous results stay on
                // screen.
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getInvite(SearchMemberResult result) {
        Log.i(TAG, "getInvite: 所邀请的成员：" + result.toString());
        Intent intent = new Intent();
        intent.putExtra(USER_ID, result.getId());
        // The name prefers realName and falls back to name. The image prefers photoPath and falls
        // back to thumbnailPhoto.
        intent.putExtra(NAME, result.getRealName() != null ? result.getRealName() :
                (result.getName() != null ? result.getName() : null));
        intent.putExtra(IMG_URL, result.getPhotoPath() != null ? result.getPhotoPath() :
                (result.getThumbnailPhoto() != null ? result.getThumbnailPhoto() : null));
        setResult(RESULT_OK, intent);
        finish();
    }

}
