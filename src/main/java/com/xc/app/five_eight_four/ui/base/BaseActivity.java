/*
 * Shared base for the app's screens. onCreate injects annotated views, takes the database manager
 * and action bar, and registers a receiver for forced-logout broadcasts, which onDestroy
 * unregisters. Helpers cover toasts that replace one another, progress and alert dialogs, the
 * share panel and the clan id lookup. A forced logout arrives either as a broadcast whose extra
 * "kick" equals "kick" or as the EventBus String "kick". Both paths build a popup, show it
 * centered and dim the window, and closing the popup runs logout, which clears the cached tables,
 * marks the user logged out, posts Logout and relaunches the app.
 */
package com.xc.app.five_eight_four.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.Logout;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.StringUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseActivity extends AutoLayoutActivity {

    /**
     * Holds only the most recent dialog from loadProgress; isProgressShowing and dismissProgress
     * act on that one alone.
     */
    private ProgressDialog mProgress;
    public AppCompatActivity mActivity;
    private DbManager db;
    private ActionBar actionBar;
    /**
     * Last toast shown, kept so that a new toast cancels it instead of queueing behind it.
     */
    private Toast mShowingToast;
    private KickUserReceiver receiver;
    private PopupWindow popupWindow;
    private View popview;
    /**
     * Replaced in onCreate by the concrete subclass's local class name, so log lines name the
     * actual screen.
     */
    public String tag = "BaseActivity";
    private TextView tv_click, tv_forcelogoutdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将view添加到注解框架
        x.view().inject(this);
        // logout deletes and updates through db, so it relies on this assignment having run.
        db = DBUtils.getInstance().getDbManager();
        // Both initActionBar methods use this reference, so they rely on the screen having a
        // support action bar.
        actionBar = getSupportActionBar();
        // The receiver registered here is unregistered in onDestroy, and the two calls stay paired
        // per activity instance.
        initReceiver();

        mActivity = this;
        tag = getLocalClassName();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs the onResume/onPause pair on every screen, so subclasses
        // that override these must call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    //初始化actionbar
    public void initActionBar(String actionBarTitle) {
        actionBar.setTitle(actionBarTitle);
        //显示返回箭头
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Unlike the one-argument form, this calls show(), so it brings back a bar that was hidden
     * earlier, and it lets the caller decide whether the up arrow appears.
     */
    public void initActionBar(String actionBarTitle, boolean isShowArrow) {
        actionBar.show();
        actionBar.setTitle(actionBarTitle);
        //显示返回箭头
        actionBar.setDisplayHomeAsUpEnabled(isShowArrow);
    }

    //处理ActionBar里面的item点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled by initActionBar reports android.R.id.home, and pressing it
            // just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resolves the string resource and delegates, so the logging and the toast replacement stay in
     * one place.
     */
    public void showToast(int id) {
        LogUtils.d(tag, getString(id));
        showToast(getString(id));
    }

    public void showToast(CharSequence text) {
        LogUtils.d(tag, text.toString());
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        // Because the previous toast was cancelled above, rapid calls show only the latest text.
        mShowingToast = Toast.makeText(x.app(), text, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void showToast(int id, String msg) {
        LogUtils.d(tag, getString(id) + "----" + msg);
        // The toast joins the resource text and msg with no separator, while the log line
        // separates them with dashes.
        showToast(getString(id) + msg);
    }

    public void toastRequestError() {
    }

    public void cancelToast() {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
    }

    public void loadProgress(String title) {
        // Each call creates a new dialog and overwrites mProgress. If this is called twice before
        // dismissing, the first dialog is left beyond dismissProgress's reach.
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage(title);
        // Back cancels the dialog but a touch outside does not; since the cancel listener is
        // empty, cancelling only closes the dialog.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Same as the one-argument form, but it also sets a dialog title.
     */
    public void loadProgress(String actionbar, String title) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(actionbar);
        mProgress.setMessage(title);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public boolean isProgressShowing() {
        if (mProgress != null && mProgress.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissProgress() {
        // Does nothing when loadProgress was never called or the dialog is already closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void showDialog(String msg) {
        // The dialog cannot be cancelled, so the only way to close it is the positive button,
        // which dismisses it.
        new AlertDialog.Builder(this).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public boolean isHideFunctionInThisClan() {
        // Reads a string resource as a flag: only the exact text "true" returns true, while
        // "false" and any other text return false.
        String hideFunction = getString(R.string.hide_others_function);
        if (hideFunction.equals("true")) {
            return true;
        } else if (hideFunction.equals("false")) {
            return false;
        } else {
            return false;
        }
    }

    public void dismissInputMethod() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View localView = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    public boolean isMyself(int id) {
        // Compares the given int id by value with the user id held by DBUtils.
        return DBUtils.getInstance().getUserId() == id;
    }

    //页面跳转
    public void JumpToActivity(Context packageContext, Class<?> cls) {
        startActivity(new Intent(packageContext, cls));
    }

    //强制下线弹窗
    private void initPopwindow()
    {
        // The time is taken when the popup is built, so the message shows the moment the kick was
        // received here.
        String strSystime = StringUtils.getCurrentTime();
        String strForcelogoutdetails = "你的" + getString(R.string.app_name) + "账号于" + strSystime + "在另一设备上登录,如果这不是你的操作,你的密码已经泄露,请修改密码。";
        popview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pw_forcelogout, null);
        tv_click = (TextView) popview.findViewById(R.id.tv_click);
        tv_forcelogoutdetails = (TextView) popview.findViewById(R.id.tv_forcelogoutdetails);
        // The popup is focusable and touches outside it dismiss it. That path, like the button,
        // reaches logout through the dismiss listener.
        popupWindow = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        tv_forcelogoutdetails.setText(strForcelogoutdetails);
        //点击
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                // Every way the popup closes ends in logout, after which the window dimming set
                // when the popup was shown is undone.
                logout();
                setAlpha(1f);
            }
        });
    }

    public void logout()
    {
        // The Rong IM session is closed before any local data is cleared.
        RongIM.getInstance().logout();
        CommonUtils.getInstance(this).loadingProgress("", "正在退出...");

        try {
            // Removes the cached group and friend rows, then clears the login flag both in shared
            // preferences and in the stored user row.
            db.delete(GroupTable.class);
            db.delete(FriendsTable.class);
            SpUtils.getInstance(this).writeToSp("isLogin", false);
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
            userInfoTable.setLogin(false);
            db.saveOrUpdate(userInfoTable);
            // Subscribers to Logout are notified before the app restarts.
            EventBus.getDefault().post(new Logout());
            //RestartApP
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(this).cancelProgress();

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public String getClanId()
    {
        // A stored clan id takes priority; null, an empty value or the literal text "null" falls
        // back to the clan_id resource.
        String id = SpUtils.getInstance(getApplicationContext()).readStringFromSp("clanId");
        if (id == null || id.isEmpty() || "null".equals(id)) {
            return getString(R.string.clan_id);
        }
        return id;
    }


    private void setAlpha(float v)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // An alpha of 0.5 dims the whole activity window behind the popup, and 1 restores it.
        params.alpha = v;
        getWindow().setAttributes(params);
    }

    //事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void offline(String action)
    {
        // ThreadMode.MAIN runs this on the UI thread so the popup can be shown. Every String event
        // arrives here, but only "kick" acts.
        if ("kick".equals(action))
        {
            initPopwindow();
            //条件显示
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            setAlpha(0.5f);
        }
    }
    //广播
    class KickUserReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Matching the action filter is not enough: the intent must also carry an extra "kick"
            // whose value is "kick".
            String kick = intent.getStringExtra("kick");
            if ("kick".equals(kick))
            {
                initPopwindow();
                //条件显示
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setAlpha(0.5f);
            }
        }
    }
    //注册广播
    private void initReceiver()
    {
        receiver = new KickUserReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches one action whose text equals the package name.
        intentFilter.addAction("com.xc.app.five_eight_four");
        // Only senders that hold the app's own signature permission reach it.
        registerReceiver(receiver, intentFilter, getPackageName() + ".permission.KICK", null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initReceiver, so each activity instance releases its own
        // receiver.
        unregisterReceiver(receiver);
    }

    /**
     * Shared callback for displayShareboard. The success message is chosen by the platform's name:
     * WEIXIN_CIRCLE, for example, gets the Moments message, and any platform not listed gets a
     * generic message with its name appended.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("TAG","platform="+platform);
            if (platform.toString().equals("WEIXIN")) {
                showToast("微信分享成功");
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                showToast("朋友圈分享成功");
            } else if (platform.toString().equals("QQ")) {
                showToast("分享到QQ好友成功");
            } else if (platform.toString().equals("QZONE")) {
                showToast("分享到QQ空间成功");
            } else {
                showToast("成功分享到" + platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(  platform + " 分享失败~");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share is only logged and not shown to the user.
            Log.i("TAG","onCancel: "+ platform + "分享取消");
        }
    };
    /**
     * @param title             必填--分享卡片标题
     * @param titleContent      必填--分享卡片内容
     * @param targetUrl         目标url（即分享标的跳转的链接）
     * @param titleImageUrl     分享卡片中显示图片的url（若提供）
     *
     */
    public void displayShareboard(String title, String titleContent, String targetUrl, String titleImageUrl) {
        UMImage image;
        // A missing image URL, including the text "null", falls back to the bundled fxdzp bitmap,
        // so the card always has an image.
        if (titleImageUrl == null || titleImageUrl.equals("") || titleImageUrl.equals("null")){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fxdzp);
            image = new UMImage(this, bitmap);
        }else {
            image = new UMImage(this, titleImageUrl);
        }
        // The platforms offered come from the static display list on BaseWebActivity.
        new ShareAction(this).setDisplayList(BaseWebActivity.displaylist)
                .withTitle(title)
                .withText(titleContent)
                .withTargetUrl(targetUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

}
