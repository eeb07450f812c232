/*
 * Shows another user's profile card and offers the actions that fit that user. init reads the
 * launch extras, builds three web-page URLs and calls initData. When the server answers, showData
 * fills the views and builds the feature grid, then calls initListener to wire the grid and the
 * main button. The fields live, isFriend, fromCode, parameterBeanList and the URLs are shared
 * across these steps. isFriend becomes true only after a successful response for a living user, so
 * the options-menu remark and delete actions refuse until then; each of those confirms in a
 * dialog, calls the server, then updates the local FriendsTable, posts EventBus strings and
 * updates the IM library's state.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.http.param.DeleteFriendParams;
import com.xc.app.five_eight_four.http.param.SetRemarkParams;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.UserInfo;
import com.xc.app.five_eight_four.ui.worship.WorshipActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    private static final String TAG = "UserInfoActivity";
    @ViewInject(R.id.activity_user_info_photo_civ)
    CircleImageView photo_civ;
    @ViewInject(R.id.activity_user_info_name_tv)
    TextView name_tv;
    @ViewInject(R.id.activity_user_info_address_tv)
    TextView address_tv;
    @ViewInject(R.id.activity_user_info_introduce_tv)
    TextView introduce_tv;
    @ViewInject(R.id.activity_user_info_gv)
    GridView mGridView;
    @ViewInject(R.id.activity_user_info_btn)
    Button mButton;
    /**
     * Id of the profile being shown, from the "targetId" extra; it defaults to 0 when absent, and
     * every button handler returns early on 0.
     */
    private int targetId;
    /**
     * Cleared only when the "dead" extra is 1; it selects the commemorate button path and stops
     * isFriend from being set.
     */
    private boolean live = true;
    /**
     * Set only from the server response, and only while live; it gates both menu actions and
     * chooses which button listener initListener installs.
     */
    private boolean isFriend = false;
    /**
     * True for any "from" value other than "addressBook", including a missing extra; only such
     * launches can be redirected to the web profile page.
     */
    private boolean fromCode = false;
    private UserInfoActivity mContext;
    private DbManager mDb;
    /**
     * Grid entries from the server; the adapter and the click listener both index into this same
     * list by position, so they stay in step.
     */
    private List<UserInfo.ResultBean.ParameterBean> parameterBeanList;
    /**
     * Web targets for grid ids "1", "2" and "5", built once in init from the intent extras.
     */
    private String zupu_url;
    private String gdzs_url;
    private String shop_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("个人资料", true);
        mDb = DBUtils.getInstance().getDbManager();
        mContext = this;
        // Kept unclickable until a successful response, so a tap can't arrive before initListener
        // has set a real listener.
        mButton.setClickable(false);
        String from = getIntent().getStringExtra("from");
        // The null test comes first so equals is never called on a missing extra.
        if (from == null || !from.equals("addressBook")) {
            fromCode = true;
        }
        targetId = getIntent().getIntExtra("targetId", 0);
        String clan_id;
        int worshipId = 0;
        // Starts equal to targetId and is not reassigned here; it travels separately into the
        // merit URL, the store-list extras and the worship extras.
        int customerId = targetId;
        int dead = getIntent().getIntExtra("dead", 0);
        if (dead == 1) {
            live = false;
            // The "id" extra is a string and is parsed only for a deceased profile; for a living
            // one worshipId stays 0.
            worshipId = Integer.valueOf(getIntent().getStringExtra("id"));
        }
        clan_id = getIntent().getStringExtra("clan_id");
        // Each URL carries the clan and the target as query parameters, e.g. clan_id "7" and
        // targetId 42 give "...?clanId=7&accountId=42".
        zupu_url = Settings.URL(Settings.MODULE_CLAN, Settings.ADD_FRIEND_SHOW_ZUPU) + "?clanId=" + clan_id + "&accountId=" + targetId;
        gdzs_url = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_ZHISHU) + "?clanId=" + clan_id + "&customerId=" + customerId;
        shop_url = Settings.HOME_MALL + Settings.SHOP_USER_INFO + "?clanId=" + clan_id + "&user_id=" + targetId;
        initData(targetId, worshipId, customerId, clan_id, dead);
    }

    private void initData(final int targetId, final int worshipId, final int customerId, final String clan_id, final int dead) {
        // Asks the business-card endpoint for the target's card, sending the current user's id so
        // the server can report the friendship.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.BUSINESS_CARD_NEW));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("targetId", targetId);
        params.addParameter("dead", dead);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                String state = userInfo.getState();
                // State "1" is success, "0" is a failed token check and "-1" a server connection
                // problem; any other value does nothing.
                switch (state) {
                    case "1":
                        UserInfo.ResultBean resultBean = userInfo.getResult();
                        // The server sends the friendship as the string "true", not a boolean.
                        if (live && resultBean.getIsFriend().equals("true")) {
                            isFriend = true;
                        }
                        // When the server marks the card for the web style and the launch was not
                        // from the address book, the profile opens as a web page with the viewer's
                        // token and friendship flag, and this activity finishes.
                        if ( userInfo.getResult().getDisplayStyle() == false && fromCode) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra(Settings.TAG_WEB_VIEW, 201);
                            intent.putExtra("url", Settings.HOST_NEWS + Settings.PERSONAL_INFO_STYLE + "?authorUserId=" +targetId + "&downAppPath=&isShare=false&chanid="+ clan_id
                            +"&token=" + DBUtils.getInstance().getToken() + "&isFriend=" + isFriend);
                            startActivity(intent);
                            finish();
                        }
                        showData(userInfo, targetId, worshipId, customerId, clan_id);
                        mButton.setClickable(true);
                        break;
                    case "0":
                        showToast(R.string.ex_token_check_fail);
                        // On a renewed token the whole request reruns with the same arguments;
                        // otherwise only a toast is shown and the button stays unclickable.
                        boolean result1 = HttpUtils.getInstance(UserInfoActivity.this).updateToken();
                        if (result1) {
                            initData(targetId, worshipId, customerId, clan_id, dead);
                            mButton.setClickable(true);
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case "-1":
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only printed; the button stays unclickable and the views stay
                // empty.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showData(UserInfo userInfo, final int targetId, final int worshipId, final int customerId, final String clan_id) {
        UserInfo.ResultBean resultBean = userInfo.getResult();
        ImageLoader.getInstance().displayImage(resultBean.getPhoto(), photo_civ);
        // The photo URL is also kept as the view's tag; the add-friend button and the remark
        // refresh read it back from there.
        photo_civ.setTag(resultBean.getPhoto());
        name_tv.setText(resultBean.getName());
        address_tv.setText(resultBean.getAddress());
        introduce_tv.setText(resultBean.getDescription());
        parameterBeanList = resultBean.getParameter();
        // Four entries give a 2x2 grid and six give 3x2; any other count keeps the layout's column
        // setting.
        if (parameterBeanList.size() == 4) {
            mGridView.setNumColumns(2);
        } else if (parameterBeanList.size() == 6) {
            mGridView.setNumColumns(3);
        }
        // Each cell shows the entry's name and an icon chosen by its id string "1" to "6"; an
        // unknown id sets no icon.
        CommonBaseAdapter<UserInfo.ResultBean.ParameterBean> adapter = new CommonBaseAdapter<UserInfo.ResultBean.ParameterBean>(mContext, R.layout.item_user_info_gv, parameterBeanList) {
            @Override
            public void convert(ViewHolder holder, UserInfo.ResultBean.ParameterBean parameterBean, int position) {
                TextView textView = (TextView) holder.getView(R.id.item_user_info_gv_text_tv);
                textView.setText(parameterBean.getName());
                ImageView imageView = (ImageView) holder.getView(R.id.item_user_info_gv_image_iv);
                switch (parameterBeanList.get(position).getId()) {
                    case "1":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_zupu));
                        break;
                    case "2":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_gongdezhishu));
                        break;
                    case "3":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_article));
                        break;
                    case "4":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_family_dynamics));
                        break;
                    case "5":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_shop));
                        break;
                    case "6":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_share));
                        break;
                }
            }
        };
        mGridView.setAdapter(adapter);
        // Label rules: a living friend gets "发消息", a living non-friend "添加好友", and a deceased user
        // "缅怀" on a yellow round background.
        if (live) {
            if (resultBean.getIsFriend().equals("true")) {
                isFriend = true;
                mButton.setText("发消息");
            } else {
                mButton.setText("添加好友");
            }
        } else {
            mButton.setText("缅怀");
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_circle_yellow));
        }
        // Listeners are attached only now because they need parameterBeanList and the final
        // isFriend value.
        initListener(targetId, worshipId, customerId, clan_id);
    }

    private void initListener(final int targetId, final int worshipId, final int customerId, final String clan_id) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch goes by the entry's id, not its position, so the server may order or
                // omit entries freely; ids 1, 2 and 5 open web pages with view tags 127, 129 and
                // 130.
                switch (parameterBeanList.get(position).getId()) {
                    case "1":
                        if (zupu_url != null) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra(Settings.TAG_WEB_VIEW, 127);
                            intent.putExtra("url", zupu_url);
                            startActivity(intent);
                        }
                        break;
                    case "2":
                        if (gdzs_url != null) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra(Settings.TAG_WEB_VIEW, 129);
                            intent.putExtra("url", gdzs_url);
                            startActivity(intent);
                        }
                        break;
                    case "3":
                        // A 0 id means the intent carried no target, so nothing opens.
                        if (targetId != 0) {
                            Intent intent = new Intent(mContext, MyArticleActivity.class);
                            intent.putExtra("from", "other");
                            // The article screen receives the uid as a string here, while case "4"
                            // passes it as an int.
                            intent.putExtra("uid", String.valueOf(targetId));
                            startActivity(intent);
                        }
                        break;
                    case "4":
                        if (targetId != 0) {
                            Intent intent = new Intent(mContext, ClanMovementActivity.class);
                            intent.putExtra("uid", targetId);
                            intent.putExtra("clan_id", clan_id);
                            startActivity(intent);
                        }
                        break;
                    case "5":
                        if (shop_url != null) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra(Settings.TAG_WEB_VIEW, 130);
                            intent.putExtra("url", shop_url);
                            startActivity(intent);
                        }
                        break;
                    case "6":
                        // The store list needs both a customer and a clan, so a missing "clan_id"
                        // extra makes this entry do nothing.
                        if (customerId != 0 && clan_id != null) {
                            Intent intent = new Intent(mContext, StoreListActivity.class);
                            intent.putExtra("where", "scan");
                            intent.putExtra("customerId", customerId);
                            intent.putExtra("clan_id", clan_id);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // The button behaviour is fixed once, from live and isFriend as they stand after the
        // response.
        if (live) {
            if (isFriend) {
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetId == 0) {
                            return;
                        }
                        // 打开与该好友的私聊会话
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(targetId), "聊天");
                        // Finishing means Back from the chat skips this profile.
                        finish();
                    }
                });
            } else {
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetId == 0) {
                            return;
                        }
                        // The add-friend request screen needs the target's id, photo URL and
                        // nickname, taken from the views filled in showData.
                        Intent intent = new Intent(mContext, SendVerificationActivity.class);
                        intent.putExtra("IsFromQRCode", true);
                        intent.putExtra("uid", targetId);
                        // Without the photo tag no request screen opens, so toString is never
                        // called on a null tag.
                        if (photo_civ.getTag() == null) {
                            return;
                        }
                        intent.putExtra("photo", photo_civ.getTag().toString());
                        intent.putExtra("nickName", name_tv.getText().toString());
                        startActivity(intent);
                    }
                });
            }
        } else {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (targetId == 0) {
                        return;
                    }
                    // The worship screen gets the dead flag, and the worship id turned back into
                    // the string form it came in as.
                    Intent intent = new Intent(mContext, WorshipActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("clan_id", clan_id);
                    intent.putExtra("dead", 1);
                    intent.putExtra("id", String.valueOf(worshipId));
                    intent.putExtra("customerId", customerId);
                    intent.putExtra("tag", false);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items require the friendship; otherwise a toast says the users aren't friends yet,
        // and the superclass still sees every selection.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_set_remark:
                if (isFriend) {
                    // The first argument is the signed-in user's id from DBUtils and the second
                    // the profile's id.
                    setRemark(DBUtils.getInstance().getUserId(), targetId);
                } else {
                    showToast("还不是好友关系！");
                }
                break;
            case R.id.action_delete:
                if (isFriend) {
                    deleteFriend(DBUtils.getInstance().getUserId(), targetId);
                } else {
                    showToast("还不是好友关系！");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setRemark(final int uid, final int fid) {
        // The dialog's input field is built in code, so no layout holds it.
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        new AlertDialog.Builder(this).setTitle("设置备注").setView(etRemark).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String remark = etRemark.getText().toString();
                // An empty remark is refused locally and no request is sent.
                if (TextUtils.isEmpty(remark)) {
                    showToast("备注不能为空，请输入后再试");
                } else {
                    SetRemarkParams params = new SetRemarkParams(Settings.URL(Settings.MODULE_CHAT, Settings.SET_REMARK), uid, fid, remark);
                    x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                        @Override
                        public void onSuccess(StateResponse result) {
                            // On server success the remark is written to the local friend row,
                            // contacts are told to reload through the "refreshContacts" event, and
                            // the IM cache gets the remark as display name with the shown photo.
                            if (result.isState()) {
                                showToast("设置好友备注成功");
                                WhereBuilder builder = WhereBuilder.b();
                                builder.and("user_id", "=", targetId);
                                try {
                                    // findFirst takes the first friend row whose user_id matches
                                    // the target.
                                    FriendsTable friendsTable = mDb.selector(FriendsTable.class).where(builder).findFirst();
                                    friendsTable.setRemark(remark);
                                    mDb.update(friendsTable);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post("refreshContacts");
                                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(String.valueOf(targetId), remark, Uri.parse(photo_civ.getTag().toString())));
                            } else {
                                showToast("设置好友备注失败，请稍后再试");
                            }
                        }

                        // Failed or cancelled remark requests show nothing to the user.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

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
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void deleteFriend(final int uid, final int fid) {
        new AlertDialog.Builder(this).setTitle("删除联系人").setMessage("将该联系人删除，将同时删除与该联系人的聊天记录").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog sends the delete request for the pair of user ids.
                DeleteFriendParams params = new DeleteFriendParams(Settings.URL(Settings.MODULE_CHAT, Settings.DELETE_FRIEND), uid, fid);
                x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                    @Override
                    public void onSuccess(StateResponse result) {
                        // On server success the contact list and apply list are told to refresh,
                        // the private conversation is removed from the IM library, local friend
                        // rows are deleted, and the activity closes.
                        if (result.isState()) {
                            showToast("删除好友成功");
                            // 通知联系人列表和申请列表刷新
                            EventBus.getDefault().post("refreshContacts");
                            EventBus.getDefault().post("addApplyList");
                            // Conversation removal is asynchronous and only logs its outcome;
                            // finish below does not wait for it.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, String.valueOf(targetId), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Log.e(TAG, "删除好友列表成功>>>>>" + aBoolean);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                }
                            });
                            WhereBuilder builder = WhereBuilder.b();
                            // fid is the same id as targetId, since the menu passes targetId in.
                            builder.and("user_id", "=", String.valueOf(fid));
                            try {
                                // This removes every friend row with that user_id, unlike the
                                // remark update, which touches only the first.
                                mDb.delete(FriendsTable.class, builder);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            showToast("删除好友失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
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
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
