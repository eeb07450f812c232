/*
 * Base activity that subclasses extend for shared UI helpers and session handling. onCreate
 * injects views through xUtils, caches the database manager and action bar, and registers a
 * broadcast receiver that onDestroy unregisters. A forced-logout notice can arrive two ways: as
 * the string "kick" delivered to the EventBus subscriber offline, or as a broadcast whose "kick"
 * extra equals "kick". Both paths build a popup and dim the window, and dismissing the popup runs
 * logout. logout clears the local friend and group tables, marks the stored user as logged out,
 * posts a Logout event and relaunches the app. The other methods wrap toasts, progress dialogs,
 * alert dialogs, the clan id lookup and the share panel.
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
import android.view.ViewGroup;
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

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 基类
 */
public class BaseActivity2 extends AppCompatActivity {
    /**
     * Set in onCreate from getSupportActionBar; both initActionBar methods use it directly, so
     * they need a theme that supplies an action bar.
     */
    private ActionBar actionBar;
    /**
     * Holds only the most recently created progress dialog; each loadProgress call replaces it, so
     * dismissProgress and isProgressShowing see only that last one.
     */
    private ProgressDialog mProgress;
    /**
     * Kept so that a new toast cancels the previous one instead of queueing behind it.
     */
    private Toast mShowingToast;
    /**
     * This popup and its views are rebuilt by initPopwindow on every kick notice.
     */
    private PopupWindow popupWindow;
    private View popview;
    private TextView tv_click;
    private TextView tv_forcelogoutdetails;
    /**
     * Created and registered in initReceiver during onCreate, and unregistered in onDestroy.
     */
    private KickUserReceiver receiver;
    private DbManager db;
    /**
     * Holds "BaseActivity" only until onCreate replaces it with the local class name; used as the
     * log tag by showToast.
     */
    public String tag = "BaseActivity";
    public AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils view injection runs right after super.onCreate, before anything else reads
        // injected views.
        x.view().inject(this);

        db = DBUtils.getInstance().getDbManager();
        actionBar = getSupportActionBar();
        initReceiver();
        mActivity = this;
        tag = getLocalClassName();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause paired in the same lifecycle callbacks for
        // session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 显示ActionBar
     * @param actionBarTitle    标题
     */
    public void initActionBar(String actionBarTitle){
        // Unlike the two-argument overload, this does not call show(), so a hidden bar stays
        // hidden; the up arrow is always enabled.
        actionBar.setTitle(actionBarTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 显示或隐藏actionBar
     * @param actionBarTitle    标题
     * @param isShowHome        是否返回
     */
    public void initActionBar(String actionBarTitle,boolean isShowHome){
        // show() comes first so that a bar hidden earlier becomes visible again before its title
        // is set.
        actionBar.show();
        actionBar.setTitle(actionBarTitle);
        actionBar.setDisplayHomeAsUpEnabled(isShowHome);
    }

    /**
     * ActionBar的回退功能
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home and closes this screen; every other item id falls
        // through to super.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示Toast
     * @param resId     提示资源
     */
    public void showToast(int resId){
        // Resolves the resource text once for the log and again for the toast itself.
        LogUtils.d(tag,getString(resId));
        showToast(getString(resId));
    }

    /**
     * 显示Toast
     * @param text  提示内容
     */
    public void showToast(CharSequence text) {
        LogUtils.d(tag,text.toString());
        if(null != mShowingToast) {
            mShowingToast.cancel();
        }
        // The toast is built on the application context from x.app() rather than on this activity.
        mShowingToast = Toast.makeText(x.app(), text, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    /**
     * 显示Toast
     * @param resId     提示资源
     */
    public void showToast(int resId,String jsonRoot){
        // jsonRoot is appended with no separator: resource text "Error" with jsonRoot " 404" shows
        // "Error 404".
        LogUtils.d(tag,getString(resId)+"----"+jsonRoot);
        showToast(getString(resId) + jsonRoot);
    }

    /**
     * 手动取消提示框
     */
    public void cancelToast(){
        if(null!=mShowingToast)
            mShowingToast.cancel();
    }

    /**
     * Each call creates a new dialog. It can be cancelled with back but not by touching outside,
     * and the empty cancel listener means cancelling only closes it.
     */
    public void loadProgress(String message){
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public void loadProgress(String title, String message){
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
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
     * 是否正在展示Progress
     *
     * @return true为正在显示
     */
    public boolean isProgressShowing() {
        // Returns false when no dialog has been created yet.
        return null != mProgress && mProgress.isShowing();
    }

    /**
     * 关闭Progress
     */
    public void dismissProgress() {
        // The null and isShowing checks make repeated calls, or calls made before any
        // loadProgress, do nothing.
        if(null!=mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    /**
     * 展示一个对话框
     * @param message   提示内容
     */
    public void showDialog(String message){
        // Not cancelable, so only the "确定" button closes it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 判断是否应该隐藏某些功能
     * @return      true  隐藏某些功能
     *              false 显示所有功能
     */
    public boolean isHideFunctionInThisClan(){
        // Only the exact resource text "true" returns true; "false" and any other value, such as
        // "TRUE", return false.
        String hideFunction = getString(R.string.hide_others_function);
        if(hideFunction.equals("true")){
            return true;
        }else if(hideFunction.equals("false")){
            return false;
        }

        return false;
    }

    /**
     *  隐藏软键盘
     */
    public void dismissInputMethod(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if(getCurrentFocus()!=null){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 判断用户是不是当前用户自己
     * @param userId    用户id
     * @return          true为自己     false不是自己
     */
    public boolean isMyself(int userId){
        // Compares against the user id held by DBUtils for the signed-in account.
        return DBUtils.getInstance().getUserId() == userId;
    }


    /**
     * 封装跳转页面
     * @param fromClass
     * @param toClass
     */
    public void JumpToActivity(Context fromClass, Class toClass){
        // fromClass only supplies the context for building the Intent; the launch itself goes
        // through this activity's startActivity.
        Intent intent = new Intent(fromClass, toClass);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver.
        unregisterReceiver(receiver);
    }

    /**
     * Runs on the main thread because it touches the window; any string other than "kick" is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void offline(String exception){
        if("kick".equals(exception)){
        initPopwindow();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        // Dims the whole window to half opacity while the popup shows; onDismiss restores it to
        // 1.0.
        setAlpha(0.5f);
        }
    }
    private void initPopwindow() {
        String currentTime = StringUtils.getCurrentTime();

        // The current time from StringUtils is placed in the message text.
        String details = "你的"+ getString(R.string.app_name) +"账号于"+currentTime +"在另一设备上登录,如果这不是你的操作,你的密" +
                "码已经泄露,请修改密码。";
        // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT values
        // below.
        popview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pw_forcelogout,null);
        tv_click = (TextView) popview.findViewById(R.id.tv_click);
        tv_forcelogoutdetails = (TextView) popview.findViewById(R.id.tv_forcelogoutdetails);
        // The final true makes the popup focusable, so it receives touches and the back key.
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        tv_forcelogoutdetails.setText(details);
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Every way of closing the popup, whether the button, a tap outside or back, ends in
        // logout and restores the window alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logout();
                setAlpha(1.0f);
            }
        });
    }


    /**
     * Order of steps: disconnect Rong IM, show a progress dialog, clear the friend and group
     * tables, reset the login flags, post Logout, then relaunch. A DbException skips every step
     * after the failing call, including the event, the relaunch and cancelProgress.
     */
    public void logout() {
        RongIM.getInstance().logout();
        CommonUtils.getInstance(this).loadingProgress("","正在退出...");
        try {
            db.delete(GroupTable.class);
            db.delete(FriendsTable.class);
            // The SharedPreferences flag and the UserInfoTable flag are both reset, so checks
            // against either source see the user as logged out.
            SpUtils.getInstance(this).writeToSp("isLogin", false);
            UserInfoTable infoTable = db.selector(UserInfoTable.class).findFirst();
            infoTable.setLogin(false);
            db.saveOrUpdate(infoTable);
            //通知退出登录
            EventBus.getDefault().post(new Logout());
//          重启应用
            Intent intent =  getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            // CLEAR_TASK is added to this package's launcher intent so the relaunch clears the
            // current task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(this).cancelProgress();

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * A stored "clanId" wins unless it is null, empty or the literal "null"; for example, a stored
     * "" falls back to the R.string.clan_id resource.
     */
    public String getClanId() {
        String id = getString(R.string.clan_id);
        String spId = SpUtils.getInstance(getApplicationContext()).readStringFromSp("clanId");
        return (spId == null || spId.isEmpty() || "null".equals(spId)) ?id:spId ;
    }
    /**
     * Changes the alpha of the whole activity window, not just the popup.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
    private void initReceiver(){
        receiver = new KickUserReceiver();
        IntentFilter filter = new IntentFilter();
        // Broadcasts must carry this exact action string to reach KickUserReceiver.
        filter.addAction("com.xc.app.five_eight_four");
        // Only senders that hold the app's own signature permission reach it.
        registerReceiver(receiver,filter,getPackageName() + ".permission.KICK",null);

    }
    /**
     * An inner class, so it can call the enclosing activity's initPopwindow and setAlpha. It
     * behaves the same as offline, but reads the extra named "kick".
     */
    class KickUserReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String kick = intent.getStringExtra("kick");
            if("kick".equals(kick)){
                initPopwindow();
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
                setAlpha(0.5f);
            }
        }
    }


    /**
     * Chooses the success message by the platform's toString, with a generic message for other
     * platforms. Errors show a toast, while cancellation is only logged.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("TAG", "platform=" + platform);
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
            showToast(platform + " 分享失败~");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i("TAG", "onCancel: " + platform + "分享取消");
        }
    };

    //打开分享面板，无图片地址时使用默认图片
    public void displayShareboard(String title, String text, String url, String imgurl) {
        // A null, empty or literal "null" imgurl falls back to the bundled R.mipmap.fxdzp bitmap.
        UMImage image;
        if(imgurl!=null && !imgurl.equals("") && !imgurl.equals("null")) {
            image = new UMImage(BaseActivity2.this, imgurl);
        }else {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.fxdzp);
            image = new UMImage(BaseActivity2.this, bmp);
        }

        // The platform list comes from the static BaseWebActivity.displaylist, and results go to
        // umShareListener.
        new ShareAction(this).setDisplayList(BaseWebActivity.displaylist)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 错误后的公共处理方法
     */
    public void toastRequestError() {
    }
}
