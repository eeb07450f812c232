/*
 * Lists the phone contacts the server returns for the logged-in user and lets each row start a
 * chat, send a friend request or send an SMS invite. onCreate reads the user id from the first
 * local UserInfoTable row before showContactsList sends it, so a missing row makes the request use
 * 0. Tapping a row branches on the record's state: 1 opens a private chat, 2 calls addFriend, and
 * 3 sends an SMS. For state 3 it uses the locally cached invite code, or fetches one through
 * getInviteCode, which also saves it for later taps. ExceptionMessage events reach showException
 * only while the activity is registered with EventBus, between onStart and onStop.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.ExceptionMessage;
import com.xc.app.five_eight_four.http.param.AddFriendParams;
import com.xc.app.five_eight_four.http.param.ContactsDataParams;
import com.xc.app.five_eight_four.http.param.InviteCodeParams;
import com.xc.app.five_eight_four.http.response.ContactsDataResponse;
import com.xc.app.five_eight_four.http.response.InviteCodeResponse;
import com.xc.app.five_eight_four.http.response.RegisterCodeResponse;
import com.xc.app.five_eight_four.ui.adapter.ContactsSortAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;
import com.xc.app.five_eight_four.util.SMSUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * 类名：PhoneContactsActivity
 * <p>
 * 描述：根据手机通讯录中的人查找用户或短信邀请
 */
@ContentView(R.layout.activity_phone_contacts)
public class PhoneContactsActivity extends BaseActivity {

    private static final String TAG = "PhoneContactsActivity" ;

    @ViewInject(R.id.lv_contacts) private ListView lvContacts ;
    @ViewInject(R.id.fl_list) private FrameLayout flList ;
    @ViewInject(R.id.tb_toast) private TableRow tbToast ;
    @ViewInject(R.id.tv_author) private TextView tvAuthor ;
    @ViewInject(R.id.app_name) private TextView tvName;

    private DbManager db;//数据库管理
    /**
     * Stays 0 when no UserInfoTable row exists or the read fails, and that 0 is then sent with the
     * contact query and friend requests.
     */
    private int userId = 0;//登录用户id
    /**
     * Null until the contact request succeeds with a non-empty list; the item click handler reads
     * rows through it.
     */
    private ContactsSortAdapter adapter;//适配器
    @ViewInject(R.id.searchView)
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because showContactsList puts userId into its request parameters.
        init();
        showContactsList();
    }

    /**
     * Registration here is paired with unregister in onStop, so showException is only called while
     * the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    //初始化
    private void init() {
        initActionBar("手机通讯录",true);
        // Shares the app-wide DbManager from DBUtils; the same manager is read again for the
        // invite code on row clicks.
        db = DBUtils.getInstance().getDbManager();
        try {
            // Only the first stored row is used, taken as the logged-in user.
            UserInfoTable table = db.selector(UserInfoTable.class).findFirst();
            if (table != null) {
                userId = table.getCustomerId();
            }
        } catch (DbException e) {
            // On a database error userId keeps its default of 0 and the screen still loads.
            e.printStackTrace();
        }
    }

    //显示权限申请错误
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showException(ExceptionMessage msg) {
        // The message contents are ignored; any ExceptionMessage shows the same SMS-permission
        // hint.
        showToast("请授予短信权限后再试");
    }

    /**
     * 实现方法：前往应用权限设置页面
     * @param view view
     */
    @Event(R.id.tv_author)
    private void toAuthor(View view) {
        Intent intent = new Intent();
        // NEW_TASK is set so the settings screen opens as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 up, the system app-details screen is opened for this package through a
        // package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * 实现方法：查询所有手机通讯录联系人：将查询到的数据按照各种格式处理并显示出来
     */
    private void showContactsList() {
        //接口地址
        String url = Settings.URL(Settings.MODULE_CHAT, Settings.PHONE_CONTACTS);
        //参数组装
        ContactsDataParams params = new ContactsDataParams(url,userId);

        x.http().post(params, new Callback.CommonCallback<List<ContactsDataResponse>>() {
            @Override
            public void onSuccess(List<ContactsDataResponse> result) {
                // An empty list hides the search box and list, and shows the hint row and the app
                // name instead.
                if (result.size() == 0){
                    searchView.setVisibility(View.GONE);
                    flList.setVisibility(View.GONE);
                    tbToast.setVisibility(View.VISIBLE);
                    tvName.setText(getString(R.string.app_name));
                } else {
                    // The response list is handed straight to the adapter, which supplies the rows
                    // the click handler reads.
                    adapter = new ContactsSortAdapter(getApplicationContext(), result);
                    lvContacts.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show the generic connection text followed by the exception
                // message.
                showToast(getString(R.string.toast_connect) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });


        //回调监听
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The listener is attached right away, but a ListView without an adapter has no rows
            // to click, so adapter is set whenever this runs.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击查看通讯录
                ContactsDataResponse item = (ContactsDataResponse) adapter.getItem(position);
                // The tapped row's status view is passed on so async results can change that row's
                // text in place.
                TextView tvState = (TextView) view.findViewById(R.id.tv_state);
                // The numeric user id is turned into a string because RongIM and AddFriendParams
                // both take it as text.
                String otherId = String.valueOf(item.getUserId());
                String phone = item.getPhoneNumber();
                int state = item.getState();//1 显示开始聊天 2 显示添加好友 3 显示邀请
                // State values other than 1, 2 or 3 make the tap do nothing.
                switch (state){
                    case 1://可以聊天
                        // Without a RongIM instance the tap on a chat row is silently ignored.
                        if (RongIM.getInstance() != null){
                            RongIM.getInstance().startPrivateChat(PhoneContactsActivity.this, otherId, "聊天");
                        }
                        break;
                    case 2://可以添加好友
                        // The friend request is sent with an empty remark name.
                        addFriend(userId, otherId, "",tvState);
                        break;
                    case 3://可以短信邀请
                        String inviteCode = "";
                        try {
                            // The cached invite code is taken from the first UserDetailsTable row;
                            // a database error leaves inviteCode empty.
                            UserDetailsTable detailsTable = db.selector(UserDetailsTable.class).findFirst();
                            inviteCode = detailsTable.getInviteCode();//有邀请码直接用
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Null or "" means no cached code, so one is fetched first; for example ""
                        // calls getInviteCode, while a stored code goes straight to sendMessage.
                        if (inviteCode == null || inviteCode.equals("")) {
                            getInviteCode(tvState,phone);//调接口获取邀请码
                        } else {
                            sendMessage(phone, inviteCode, tvState);//发短信
                        }
                        break;
                }
            }
        });


    }

    /**
     * 实现方法：短信发送
     * @param code 短信邀请码
     * @param tvState    显示已邀请文字的控件
     */
    private void sendMessage(String phone,String code,TextView tvState) {
        // The text holds the app name, the code in 【】 brackets and the download URL with the clan
        // id appended.
        String msg = "欢迎使用"+getString(R.string.app_name)+",注册邀请码为【"+code+"】,App下载地址："+Settings.APK_DOWNLOAD_URL+getClanId();
        SMSUtils.getInstance(this).sendMessageWithContent(phone,msg);
        // The toast and the "已邀请" label are set as soon as the SMS call returns; nothing here
        // waits for a delivery result.
        showToast("短信发送成功");
        tvState.setText("已邀请");
    }

    /**
     * 实现方法：根据token获取自己的邀请码
     * @param textView 显示短信发送字样的控件
     */
    private void getInviteCode(final TextView textView, final String phone) {
        String url = Settings.URL(Settings.MODULE_USER,Settings.INVITE_CODE);
        // The request carries only the stored token, so the server identifies the user from it.
        InviteCodeParams params = new InviteCodeParams(url, DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCodeResponse>() {
            @Override
            public void onSuccess(InviteCodeResponse result) {
                switch (result.getState()) {
                    // For -3 the token is refreshed, and the same request is retried with the same
                    // row and phone only when updateToken reports success.
                    case -3://token 无效
                        showToast("token无效");
                        boolean ifUpdate = HttpUtils.getInstance(PhoneContactsActivity.this).updateToken();
                        if (ifUpdate){
                            getInviteCode(textView,phone);//token更新成功后重新调用
                        }
                        break;
                    case -2://token 验证失败
                        showToast("token验证失败");
                        break;
                    case -1://连接服务器失败
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1://查询成功
                        // The fetched code is used for the SMS first and then saved, so the SMS
                        // still goes out even if the save fails.
                        String code = result.getNumber();
                        sendMessage(phone,code,textView);
                        //更新数据库中的邀请码
                        DbManager db = DBUtils.getInstance().getDbManager();
                        try {
                            UserDetailsTable table = db.selector(UserDetailsTable.class).findFirst();
                            // Writing the code to the first UserDetailsTable row lets later invite
                            // taps skip this request.
                            table.setInviteCode(code);
                            db.saveOrUpdate(table);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_connect) + ex.getMessage());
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
     * 实现方法：添加好友
     * @param userId 当前登录用户的id
     * @param friendId    别人的id，friendId
     * @param remarkName 好友备注
     * @param tvState    显示好友状态的控件
     */
    private void addFriend(int userId, String friendId,String remarkName,final TextView tvState) {
        String url = Settings.URL(Settings.MODULE_CHAT,Settings.ADD_FRIEND);
        //此为组装请求参数的方式，进入方法内部可以看到
        AddFriendParams params = new AddFriendParams(url,userId,friendId,remarkName);
        // A fixed clan_id of "1000" is added on top of the parameters that AddFriendParams builds.
        params.addParameter("clan_id","1000");

        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // Only a true state changes the row to "等待验证"; a false state leaves the row as it
                // was, with no message.
                if (result.isState()){
                    tvState.setText("等待验证");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_connect) + ex.getMessage());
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
