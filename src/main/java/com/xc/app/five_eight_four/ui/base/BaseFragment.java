/*
 * Base fragment that subclasses extend for view injection, toasts, progress dialogs, clan id
 * lookup and logout. onCreateView records the host activity and uses its class name as tag, then
 * inflates the layout through xUtils. onViewCreated injects again against the existing view only
 * when onCreateView did not run. logout follows the activity version, but it also blanks the
 * stored token, stops JPush and finishes the host activity.
 */
package com.xc.app.five_eight_four.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.GroupTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.Logout;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    private ProgressDialog mProgress;
    /**
     * Set in onCreateView; lets onViewCreated skip a second injection when onCreateView has
     * already run.
     */
    private boolean injected = false;
    private Toast mShowingToast;
    public String tag;
    public Activity mActivity;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;

        mActivity = getActivity();
        // Uses the host activity's local class name, so every fragment in the same activity logs
        // under the same tag.
        tag = mActivity.getLocalClassName();

        // xUtils inflates and binds the layout in one step, and the returned view becomes this
        // fragment's root.
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where onCreateView was not run for this fragment, and injects against
        // the view it already has.
        if(!injected){
            x.view().inject(this,getView());
        }
    }


    /**
     * 显示Toast
     * @param text  提示资源
     */
    public void showToast(int text) {
        showToast(getString(text));
    }

    /**
     * 显示Toast
     * @param text  提示内容
     */
    public void showToast(CharSequence text) {
        if(null!= mShowingToast)
            mShowingToast.cancel();
        // Toasts use the application context from BaseApplication, so they do not depend on the
        // fragment still being attached.
        mShowingToast = Toast.makeText(BaseApplication.getContext(),text,Toast.LENGTH_LONG);
        mShowingToast.show();
    }
    /**
     * 手动取消提示框
     */
    public void cancelToast(){
        if(null!= mShowingToast)
            mShowingToast.cancel();
    }

    /**
     * 显示一个Progress
     *
     */
    public void loadProgress(String title, String message){
        // getActivity() must be non-null here, so this has to be called while the fragment is
        // attached. Each call replaces the previous dialog in mProgress.
        mProgress = new ProgressDialog(getActivity());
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
     * 显示一个Progress
     *
     */
    public void loadProgress(String message){
        mProgress = new ProgressDialog(getActivity());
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

    /**
     * 关闭Progress
     */
    public void dismissProgress() {
        if(null!=mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    public String getClanId() {
        String id = getString(R.string.clan_id);
        // Stored "clanId" wins unless it is null, empty or "null", in which case the
        // R.string.clan_id resource is used.
        String spId = SpUtils.getInstance(getActivity()).readStringFromSp("clanId");
        return (spId == null || spId.isEmpty() || "null".equals(spId)) ?id:spId ;
    }
    /**
     * Same lookup as getClanId, then parsed: a stored "null" falls back to the resource before
     * parsing, while a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntClanId() {
        String id = getString(R.string.clan_id);
        String spId = SpUtils.getInstance(getActivity()).readStringFromSp("clanId");
        id = (spId == null || spId.isEmpty() || "null".equals(spId)) ?id:spId ;
        return Integer.parseInt(id);
    }
    /**
     * Uses the mActivity set in onCreateView, so it needs onCreateView to have run. A DbException
     * skips the remaining steps, including the relaunch, stopPush and finish.
     */
    public void logout() {
        RongIM.getInstance().logout();
        CommonUtils.getInstance(mActivity).loadingProgress("","正在退出...");
        try {
            DbManager db = DBUtils.getInstance().getDbManager();
            db.delete(GroupTable.class);
            db.delete(FriendsTable.class);
            SpUtils.getInstance(mActivity).writeToSp("isLogin", false);
            UserInfoTable infoTable = db.selector(UserInfoTable.class).findFirst();
            // The token is cleared as well as the login flag, which the activity version of logout
            // does not do.
            infoTable.setToken("");
            infoTable.setLogin(false);
            db.saveOrUpdate(infoTable);
            //通知退出登录
            EventBus.getDefault().post(new Logout());
//          重启应用
            Intent intent =  mActivity.getPackageManager()
                    .getLaunchIntentForPackage(mActivity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(mActivity).cancelProgress();
            //关闭极光推送
            JPushInterface.stopPush(mActivity);
            // Finishes the host activity after launching the new entry activity.
            mActivity.finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误后的公共处理方法
     */
    public void toastRequestError() {
    }
}
