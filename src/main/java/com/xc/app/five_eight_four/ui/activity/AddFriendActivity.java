/*
 * Shows a two-group expandable list: pending friend applications first, recommended friends
 * second. onCreate registers with EventBus, creates the backing lists and requests the application
 * list. When that request finishes, whether it succeeded or failed, the adapter is created once
 * and the recommendations are fetched. Tapping a child opens FriendDetailsActivity with an
 * IntentType chosen by group and row text. EventBus messages either reload the applications or
 * accept one through acceptAdd, which then marks the matching entry locally.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.AcceptFriend;
import com.xc.app.five_eight_four.http.param.CheckListParams;
import com.xc.app.five_eight_four.http.param.CheckPassParams;
import com.xc.app.five_eight_four.http.response.AcceptFriendResponse;
import com.xc.app.five_eight_four.http.response.CheckListResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.ExpandFriendAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.CheckInfo;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加好友
 */

@ContentView(R.layout.activity_add_friend)
public class AddFriendActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    private EditText etContent;

    @ViewInject(R.id.lv_wait_check)
    private ExpandableListView listView;

    /**
     * Both lists are only cleared and refilled, never reassigned, so the instances given to the
     * adapter when it is built are the ones later callbacks update.
     */
    private List<CheckInfo> mData1;
    private List<AcceptFriendResponse.Result2Bean> mData2;

    private static final String TAG = "AddFriendActivity";
    public static final String SEARCH_CONTENT = "SearchContent";
    private ExpandFriendAdapter adapter;
    //接受的数量
    private int acceptnum = 0;
    /**
     * The order matters: index 0 is handled as application rows (CheckInfo) and index 1 as
     * recommendation rows (Result2Bean), both in the child click handler.
     */
    private String[] groups = {"待接受的好友", "推荐好友"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("添加好友", true);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Must run before getCheckList, because its callbacks and the adapter constructor use
        // mData1 and mData2, which this creates.
        initListview();
        getCheckList();
    }



    private void initListview() {
        mData1 = new ArrayList<>();
        mData2 = new ArrayList<>();


        // 去掉默认带的箭头
        listView.setGroupIndicator(null);

        // Groups appear only after the adapter is set in getCheckList's onFinished, so adapter is
        // already assigned when these expand and collapse callbacks can fire.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                adapter.groupPosition(groupPosition);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                adapter.cancelPosition(i);
                adapter.notifyDataSetChanged();
            }
        });


    }

    //跳转到那个通讯录列表
    @Event(R.id.ll_phone)
    private void toAddPhoneContact(View view) {
        Intent intent = new Intent(this, PhoneContactsActivity.class);
        startActivity(intent);
    }

    //点击搜索框进入搜索结果界面
    @Event(R.id.tv_serach)
    private void toSearchResult(View view) {
        String keyword = etContent.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入搜索关键字");
        } else {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra(SEARCH_CONTENT, keyword);
            startActivity(intent);
        }
    }

    //获取待接受好友列表信息
    private void getCheckList() {

        // Each call sends a new request and re-installs the child click listener below, so a
        // refresh replaces the previous listener.
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.ADD_APPLY_LIST);
        CheckListParams params = new CheckListParams(url, DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CheckListResponse response = gson.fromJson(result, CheckListResponse.class);
                // When state is false, mData1 and acceptnum keep their earlier values. Otherwise
                // the count is rebuilt from scratch: entries with states [2, 1, 2] give acceptnum
                // = 2.
                if (response.isState()) {
                    mData1.clear();
                    acceptnum = 0;
                    List<CheckInfo> list = response.getResult();
                    mData1.addAll(list);
                    for (int i = 0; i < mData1.size(); i++) {
                        if (mData1.get(i).getState() == 2) {
                            acceptnum++;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished still runs after an error, so recommendations are fetched even when
                // this request fails.
                dismissProgress();
                Log.e(TAG, "getCheckList.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // The adapter is built only on the first completion and receives acceptnum by
                // value. On later refreshes the new count reaches it only through getAcceptCount
                // in getRecommend.
                if (adapter == null) {
                    adapter = new ExpandFriendAdapter(AddFriendActivity.this, groups, mData1, mData2, acceptnum);
                    listView.setAdapter(adapter);
                }
                // Chains the second request after the first completes, so the recommendation group
                // always loads after the application group.
                getRecommend();
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The IntentType is chosen from the text currently shown in tv_state rather than
                // from the CheckInfo state.
                TextView tv = (TextView) view.findViewById(R.id.tv_state);
                SearchResult result = new SearchResult();
                Intent intent = new Intent(AddFriendActivity.this, FriendDetailsActivity.class);
                Bundle bundle = new Bundle();
                if (groupPosition == 0) {

                    CheckInfo info = (CheckInfo) adapter.getChild(groupPosition, childPosition);
                    // "已添加" sends type 2 and "接受" sends type 5. With any other text no extras are
                    // added, but the activity is still started.
                    if (tv.getText().toString().equals("已添加")) {
                        bundle.putInt("IntentType", 2);
                        bundle.putParcelable("ResultDetails", info);
                        intent.putExtras(bundle);
                    } else if (tv.getText().toString().equals("接受")) {

                        bundle.putInt("IntentType", 5);
                        bundle.putParcelable("ResultDetails", info);
                        intent.putExtras(bundle);
                    }


                } else {
                    // The recommendation is copied into a SearchResult with an empty remark and
                    // sent as type 1.
                    AcceptFriendResponse.Result2Bean info = (AcceptFriendResponse.Result2Bean) adapter.getChild(groupPosition, childPosition);

                    result.setNickname(info.getNickname());
                    result.setPhoto(info.getPhoto());
                    result.setRemark("");
                    result.setMobile(info.getMobile());
                    result.setUserId(info.getUserId());

                    bundle.putInt("IntentType", 1);
                    bundle.putParcelable("ResultDetails", result);
                    intent.putExtras(bundle);

                }
                startActivity(intent);
                // Returning true marks the click as handled by this listener.
                return true;
            }

        });


    }

    private void getRecommend() {
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.GET_RECOMMEND);
        RequestParams params = new RequestParams(url);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("clanFirstName", getString(R.string.app_name));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AcceptFriendResponse response = gson.fromJson(result, AcceptFriendResponse.class);
                // The list is cleared whatever the code is, and the adapter is told either way.
                mData2.clear();
                // Only code 0 refills the list and pushes the current acceptnum to the adapter.
                // Any other code leaves the recommendation group empty.
                if (response.getCode() == 0) {
                    List<AcceptFriendResponse.Result2Bean> list = response.getResult2();
                    mData2.addAll(list);
                    adapter.getAcceptCount(acceptnum);
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress indicator is dismissed once
                // the chained load ends.
                dismissProgress();
            }
        });

    }

    /**
     * Sends the application id with the fixed value 1. The callback is typed to StateResponse, so
     * xUtils delivers the parsed response instead of a raw string.
     */
    private void acceptAdd(final int applyId) {
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.CHECK_PASS);
        CheckPassParams params = new CheckPassParams(url, applyId, 1);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {

            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    // Linear search for the first entry whose id matches; only that one is set to
                    // state 1. If none matches, the list is simply redrawn.
                    for (int i = 0; i < mData1.size(); i++) {
                        CheckInfo info = mData1.get(i);
                        if (applyId == info.getId()) {
                            info.setState(1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    showToast("添加好友成功");
                } else {
                    showToast("添加好友失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors surface as a toast carrying the exception message; the local list is left
                // unchanged.
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddApplyList(String message) {
        // Only these two messages trigger a reload. Any other String event is ignored.
        if ("addApplyList".equals(message) || "newfriend".equals(message)){
            getCheckList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accept(AcceptFriend acceptFriend) {
        // Accepting is event-driven, so the code that posts AcceptFriend does not call this
        // activity directly.
        acceptAdd(acceptFriend.getApplyId());
    }


    @Override
    protected void onDestroy() {
        // Without unregistering, EventBus would keep a reference to the destroyed activity and
        // keep calling its subscribers.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

}
