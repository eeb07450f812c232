/*
 * Hosts a three-tab pager of contact lists, grouped by surname, by letter and by time, from which
 * the user sends an invite code by SMS. A single send first asks the server whether the number was
 * already messaged recently, and confirms with a dialog before sending. A bulk send fetches the
 * contacts whose surname is the first character of the app name and sends to each without that
 * check. Every send is then reported through updateRecord. A static instance, set in onCreate and
 * cleared in onDestroy, lets other code reach the running activity's send methods.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.http.response.ContactsLastNameResponse;
import com.xc.app.five_eight_four.http.response.IsSendResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Contacts;
import com.xc.app.five_eight_four.ui.fragment.GroupByLetterFragment;
import com.xc.app.five_eight_four.ui.fragment.GroupByNameFragment;
import com.xc.app.five_eight_four.ui.fragment.GroupByTimeFragment;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SMSUtils;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_share_by_message)
public class ShareByMessageActivity extends BaseActivity {

    private final static String TAG = "ShareByMessageActivity";
    /**
     * Holds the most recently created activity, so it can point at a screen other than the one
     * calling it.
     */
    private static ShareByMessageActivity instance;

    /**
     * Returns null before any onCreate has run, or after the current instance has been destroyed.
     */
    public static ShareByMessageActivity getInstance() {
        return instance;
    }

    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private FragmentPagerItemAdapter adapter;

    private int userId;

    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that anything built during that call, such as
        // fragments restored from saved state, already finds this activity.
        instance = this;
        super.onCreate(savedInstanceState);
        init();
        initFragments();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference, and clearing it
        // unconditionally would leave that live activity unreachable.
        if(instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void init() {
        initActionBar("短信分享", true);
        // The user id comes from the local database, and the invite code comes from the launching
        // intent; getStringExtra yields null if the extra is absent.
        userId = DBUtils.getInstance().getUserId();
        inviteCode = getIntent().getStringExtra(Settings.DATA);
    }

    private void initFragments() {
        FragmentPagerItems items = new FragmentPagerItems(this);
        items.add(FragmentPagerItem.of("按姓氏", GroupByNameFragment.class));
        items.add(FragmentPagerItem.of("按字母", GroupByLetterFragment.class));
        items.add(FragmentPagerItem.of("按时间", GroupByTimeFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);
        // With three pages, a limit of 2 keeps every page attached once created, so
        // adapter.getPage in toSendBySelected finds the fragment of whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
        // The listener is empty, so page changes trigger nothing here.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //请求是否重复发送短信
    public void sendMessage(int userId, final String mobile, final String name, final Context context) {
        // The method uses the userId argument rather than the field, and the intent's inviteCode
        // field for the message body. Both branches below hand the SMS to SMSUtils first and then
        // record it.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.CONTACT_IS_SEND));
        params.addParameter("userId", userId);
        params.addParameter("phoneNumber", mobile);
        x.http().get(params, new Callback.CommonCallback<IsSendResponse>() {
            @Override
            public void onSuccess(IsSendResponse response) {
                // A true state means the server saw a share to this number within the returned
                // number of days. For example, day = 3 puts 3 into the prompt, and the SMS goes
                // out only if the user confirms.
                if(response.isState()) {
                    int day = response.getDay();
                    // The dialog is built on the caller's context rather than this activity, so
                    // that context must be able to show a window.
                    new AlertDialog.Builder(context)
                            .setMessage(day + "天内已分享过，是否继续发送短信？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SMSUtils.getInstance(x.app()).sendMessage(mobile, inviteCode);
                                    updateRecord(userId, mobile, name);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    SMSUtils.getInstance(x.app()).sendMessage(mobile, inviteCode);
                    updateRecord(userId, mobile, name);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network failure only a toast appears, and no SMS is sent.
                showToast(getString(R.string.error_request) + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //批量发送短信
    public void sendMessageBatch(int userId, String mobile, String name) {
        try {
            // Batch sends read the invite code from the first UserDetailsTable row instead of the
            // intent extra. When the query throws, the failure is only logged and no SMS is sent.
            UserDetailsTable userDetailsTable = (UserDetailsTable)DBUtils.getInstance().getDbManager()
                    .selector(UserDetailsTable.class).findFirst();
            String inviteCode = userDetailsTable.getInviteCode();
            SMSUtils.getInstance(x.app()).sendMessage(mobile, inviteCode);
            updateRecord(userId, mobile, name);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(TAG, "sendMessageBatch: 邀请码为空");
        }
    }

    private void updateRecord(int userId, String mobile, String name) {
        // The phone number goes out as "mobile" here, while the duplicate check sends it as
        // "phoneNumber".
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.UPDATE_SEND_RECORD));
        params.addParameter("userId", userId);
        params.addParameter("mobile", mobile);
        params.addParameter("name", name);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse response) {
                // The success toast waits for the server to accept the record, so an SMS that was
                // sent but not recorded shows no toast and is only logged.
                if(response.isState()) {
                    showToast("发送短信成功");
                } else {
                    Log.e(TAG, "onSuccess: 更新分享记录失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError: ", throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.operationOfSelectedContacts)
    private void toSendBySelected(View view) {
        // Only the surname tab (0) and the time tab (2) are handled; on the letter tab (1) the
        // button does nothing.
        int position = viewPager.getCurrentItem();
        switch(position) {
            case 0:
                ((GroupByNameFragment)adapter.getPage(0)).selectContacts();
                break;
            case 2:
                ((GroupByTimeFragment)adapter.getPage(2)).selectContacts();
                break;
        }
    }

    @Event(R.id.operationOfAllContacts)
    private void toSendByName(View view) {
        // The user must accept the SMS-charge warning before any contacts are fetched.
        new AlertDialog.Builder(ShareByMessageActivity.this)
                .setTitle("提示")
                .setMessage("本次操作将产生短信费用，是否同意？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The surname filter is the first character of the app_name string, so
                        // that string must be non-empty or substring throws.
                        String firstName = getString(R.string.app_name).substring(0, 1);
                        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.CONTACTS_BY_NAME));
                        params.addParameter("userId", userId);
                        params.addParameter("firstName", firstName);
                        x.http().get(params, new Callback.CommonCallback<ContactsLastNameResponse>() {
                            @Override
                            public void onSuccess(ContactsLastNameResponse response) {
                                // Each contact is messaged in turn without the recent-send check.
                                // Each send fires its own updateRecord request, so N contacts can
                                // produce up to N success toasts.
                                for(Contacts contacts : response.getResult()) {
                                    sendMessageBatch(userId, contacts.getPhoneNumber(), contacts.getName());
                                }
                                Log.i(TAG, "onSuccess: 获取本姓氏联系人成功！");
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // If fetching the contacts fails, no messages are sent and the
                                // error text is shown in a toast.
                                showToast(getString(R.string.error_request) + throwable.getMessage());
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }
}
