/*
 * Shows the user's invite code and the number of successful invites. It also lets the user share
 * the code through a share board or send it by text message. onCreate reads the token and starts
 * getInviteCode and getCount, two independent requests. On state 1 the invite code goes into
 * tvCode and is saved to the first UserDetailsTable row. On a token error, HttpUtils.updateToken
 * is called and the request is retried if that returns true. The share actions read the code back
 * from tvCode, so they work only once the code has arrived. A contact picked for
 * REQUEST_SELECT_CONTACTS is resolved by getPhoneNumber and sent the invite by SMSUtils.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.http.param.InviteCodeParams;
import com.xc.app.five_eight_four.http.response.InviteCodeResponse;
import com.xc.app.five_eight_four.http.response.InviteCountResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;
import com.xc.app.five_eight_four.util.SMSUtils;
import com.xc.app.five_eight_four.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：邀请码界面
 */

@ContentView(R.layout.activity_invite_code)
public class InviteCodeActivity extends BaseActivity
{

    @ViewInject(R.id.tv_invite_code)
    private TextView tvCode;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;

    /**
     * Set in init. getInviteCode and getCount read the token again from DBUtils rather than using
     * this field.
     */
    private String token;
    private static final String TAG = "InviteCodeActivity";
    /**
     * Request code that onActivityResult matches before reading a picked contact.
     */
    private final static int REQUEST_SELECT_CONTACTS = 1;
    /**
     * Holds the code as last read from tvCode by the share menu item or the message button.
     * onActivityResult uses this stored value.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        getInviteCode();
        getCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the share menu; its action_share item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_news_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_share)
        {

            // The code is read from the screen rather than from the response, so it stays empty
            // until getInviteCode receives state 1.
            code = tvCode.getText().toString();
            if(!TextUtils.isEmpty(code)) {
                // The download link is APK_DOWNLOAD_URL followed by the clan id from the inherited
                // getClanId, the same link used in the SMS text.
                String url = Settings.APK_DOWNLOAD_URL + getClanId();
                String title = "来自" + getString(R.string.app_name) + "的分享";
                String content = "欢迎使用" + getString(R.string.app_name) + "，注册邀请码为【" + code + "】,点击可下载App";
                ShareUtils.getInstance(this).displayShareboard(title,content,url,"");
            }else {
                showToast("邀请码为空，请获取邀请码后再试");
            }
        }
        // The base class result is returned even for the share item, so every item still reaches
        // the inherited handling.
        return super.onOptionsItemSelected(item);
    }

    private void init()
    {
        initActionBar("基金邀请",true);
        token = DBUtils.getInstance().getToken();
    }

    private void getInviteCode()
    {
        // The token is passed into InviteCodeParams together with the INVITE_CODE URL.
        InviteCodeParams params = new InviteCodeParams(Settings.URL(Settings.MODULE_USER, Settings.INVITE_CODE),
                DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCodeResponse>()
        {
            @Override
            public void onSuccess(InviteCodeResponse response)
            {
                int state = response.getState();
                switch (state)
                {
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        // This local token shadows the field and holds the invite code from
                        // getNumber(), not an auth token.
                        String token = response.getNumber();
                        tvCode.setText(token);
                        DbManager db = DBUtils.getInstance().getDbManager();
                        try
                        {
                            // Only the first UserDetailsTable row is updated. On a DbException the
                            // stack trace is printed, and the screen still shows the code because
                            // tvCode was set first.
                            UserDetailsTable detailsTable = db.selector(UserDetailsTable.class).findFirst();
                            detailsTable.setInviteCode(token);
                            db.saveOrUpdate(detailsTable);
                        } catch (DbException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case -3:
                        showToast("token无效");
                        // The request is retried only when the token refresh reports true.
                        // Otherwise the toast is the only result, and each further -3 triggers
                        // another refresh and retry.
                        if (HttpUtils.getInstance(InviteCodeActivity.this).updateToken())
                        {
                            getInviteCode();
                        }
                        break;
                    case -2:
                        showToast("token验证失败");
                        break;
                    default:
                        break;


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    //获取邀请成功人数
    private void getCount()
    {
        // Unlike getInviteCode, this request uses plain RequestParams with the token added as a
        // parameter. Here the token-failure state is -2 rather than -3.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.INVITE_SUCCESS_COUNT));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCountResponse>()
        {
            @Override
            public void onSuccess(InviteCountResponse response)
            {
                int state = response.getState();
                switch (state)
                {
                    case 1:
                        // Appending "" makes the value a String before it is passed to setText.
                        tvCount.setText(response.getToll() + "");
                        break;
                    case -2:
                        showToast(R.string.ex_token_check_fail);
                        if (HttpUtils.getInstance(InviteCodeActivity.this).updateToken())
                        {
                            getCount();
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            // Errors are ignored, so tvCount keeps whatever the layout shows.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * xUtils binds this private method to btn_message clicks by annotation. The code travels to
     * ShareByMessageActivity under Settings.DATA.
     */
    @Event(R.id.btn_message)
    private void shareByMessage(View view)
    {
        code = tvCode.getText().toString();
        if(!TextUtils.isEmpty(code)) {

            Intent intent = new Intent(this, ShareByMessageActivity.class);
            intent.putExtra(Settings.DATA, code);
            startActivity(intent);
        }else {
            showToast("邀请码为空，请获取邀请码后再试");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_SELECT_CONTACTS:
                if (resultCode == RESULT_OK)
                {
                    showToast("选择联系人成功");

                    //1.借助Content Provider来寻找选择的联系人
                    Map map = getPhoneNumber(data);
                    String name = (String) map.get("userName");
                    String number = (String) map.get("phoneNumber");
                    // The map has no "phoneNumber" key when the contact has no phone rows, so
                    // number is null in that case.
                    if (number == null)
                    {
                        showToast("该联系人没有电话号码");
                        break;
                    }
                    // Spaces are removed, so a number stored as "138 0000 0000" is sent to
                    // "13800000000".
                    number = number.replace(" ", "");

                    // The message uses the stored code field, not tvCode, together with the same
                    // download link as the share board.
                    String contents = "欢迎使用" + getString(R.string.app_name) + ",注册邀请码为【" + code + "】,App下载地址："+ Settings.APK_DOWNLOAD_URL + getClanId() ;
                    SMSUtils.getInstance(this).sendMessage(number, contents);

                    Log.i(TAG, "onActivityResult: name:" + name + "," + "number:" + number);
                    showToast("短信分享成功");
                }
                break;
        }
    }


    /**
     * Looks up the picked contact twice. The first query reads its display name and _ID, and the
     * second reads the Phone rows whose CONTACT_ID matches that _ID. Each row overwrites
     * "phoneNumber", so for a contact with two numbers the map ends up holding the second row's
     * number.
     */
    private Map getPhoneNumber(Intent data)
    {
        Map map = new HashMap();
        ContentResolver resolver = getContentResolver();
        Uri contactUri = data.getData();
        // The first row of the picked contact's URI supplies both the name and the id used in the
        // second query.
        Cursor nameCursor = resolver.query(contactUri, null, null, null, null);
        nameCursor.moveToFirst();
        String name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        map.put("userName", name);
        String contactId = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
        //2.获得联系人的电话号码的cursor
        Cursor numberCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                null,
                null);
        //可能有多个号码,系统默认的号码只显示一个
        while (numberCursor.moveToNext())
        {
            String number = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            map.put("phoneNumber", number);
        }
        return map;

    }
}
