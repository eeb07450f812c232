/*
 * Shows the app version and walks the user through an update check started by a button.
 * checkUpdate asks the update server for the newest version. If that version code is higher than
 * the local one, executeUpdate chooses between a full-package dialog and a patch, for which
 * getApkMD5 first fetches the old and new MD5 pair. Confirming a dialog starts UpdateService with
 * extras keyed by the public constants here. oldMd5Code and newMd5Code are written by the MD5
 * callback and read by the dialog's confirm handler, so the patch dialog is shown only after both
 * are stored.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.GetApkMD5Params;
import com.xc.app.five_eight_four.http.response.GetApkMD5Response;
import com.xc.app.five_eight_four.http.response.VersionResponse;
import com.xc.app.five_eight_four.service.UpdateService;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于祖通
 */
@ContentView(R.layout.activity_about_zutong)
public class AboutZutongActivity extends BaseActivity {
    private static final String TAG = "AboutZutongActivity";

    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    private static AboutZutongActivity instance;
    /**
     * Boolean extra read by UpdateService: true means a full package, false means a patch.
     */
    public static final String APK_UPDATE_TYPE = "ApkUpdateType";
    public static final String APK_UPDATE_URL = "ApkUpdateUrl";

    /**
     * Start empty and are filled only by a successful getApkMD5 response. They are sent only when
     * the confirmed dialog is in patch mode.
     */
    private String oldMd5Code = "";
    private String newMd5Code = "";
    /**
     * Keys for the two MD5 strings; UpdateService reads them only when APK_UPDATE_TYPE is false.
     */
    public static final String OLD_MD5_CODE = "OldMd5Code";
    public static final String NEW_MD5_CODE = "NewMd5Code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public static AboutZutongActivity getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new AboutZutongActivity();
            }
        }
        return instance;
    }

    private void init() {
        initActionBar("关于祖通", true);

        tvVersion.setText(StringUtils.getVersionName());
    }

    @Event(R.id.iv_check)
    private void toCheck(View v) {
        checkUpdate();
    }

    public void checkUpdate() {
        // The progress dialog is dismissed in onSuccess and onError.
        loadProgress("", "正在检查更新...");
        RequestParams entity = new RequestParams(Settings.HOST_UPDATE + Settings.GET_NEW_VERSION);
        entity.addParameter("appName", getString(R.string.app_name));
        x.http().get(entity, new Callback.CommonCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse result) {
                dismissProgress();
                Log.v(TAG,
                      "result.getVersionCode()=" +
                      result.getVersionCode() +
                      ";StringUtils.getVersionCode()=" +
                      StringUtils.getVersionCode());
                Log.i(TAG, "获取数据成功：\n" + result.toString());
                // Integer version codes are compared. For example, server 12 against local 11
                // leads to an update, while 11 against 11 only shows a toast.
                if (result.getVersionCode() > StringUtils.getVersionCode()) {
                    executeUpdate(result);
                } else {
                    showToast("当前应用已是最新版本");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "取消操作");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "获取版本信息完成！");
            }
        });
    }

    /**
     * 执行更新
     */
    private void executeUpdate(VersionResponse result) {
        String content = result.getContent();
        String downloadUrl;
        // The force flag is checked first, so a forced update always uses the full package and the
        // cover flag is only read when the update is not forced.
        if (result.isForceUpdate()) {
            // 重大版本更新使用完整安装包覆盖安装
            downloadUrl = result.getDownPath();
            showUpdateDialog("重大版本更新", content, true, true, downloadUrl);
        } else {
            downloadUrl = result.getDownPath();
            if (result.isCover()) {
                // 使用完整安装包覆盖安装
                showUpdateDialog("发现新版本", content, false, true, downloadUrl);
            } else {
                // 增量升级
                getApkMD5(getString(R.string.app_name), StringUtils.getVersionCode(), result.getVersionCode(), content);
            }
        }
    }

    /**
     * 提示更新对话框
     */
    private void showUpdateDialog(String title,
                                  String message,
                                  final boolean isForceUpdate,
                                  final boolean isCover,
                                  final String downloadUrl) {
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(AboutZutongActivity.this, UpdateService.class);
                        it.putExtra(APK_UPDATE_TYPE, isCover);
                        it.putExtra(APK_UPDATE_URL, downloadUrl);
                        // MD5 extras are attached only in patch mode, matching the only case in
                        // which UpdateService reads them.
                        if (!isCover) {
                            // 增量升级
                            it.putExtra(OLD_MD5_CODE, oldMd5Code);
                            it.putExtra(NEW_MD5_CODE, newMd5Code);
                        }
                        // 开启独立更新服务
                        startService(it);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining a forced update closes this screen; declining any other update
                        // just shows a toast.
                        if (isForceUpdate) {
                            showToast("该版本为重大更新，请更新后再使用");
                            finish();
                        } else {
                            showToast("取消更新");
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 获取安装包MD5值
     */
    private void getApkMD5(String appName, int oldVersion, int newVersion, final String updateContent) {
        GetApkMD5Params params = new GetApkMD5Params(Settings.HOST_UPDATE + Settings.GET_APK_MD5,
                                                     appName,
                                                     oldVersion,
                                                     newVersion);
        x.http().get(params, new Callback.CommonCallback<GetApkMD5Response>() {
            @Override
            public void onSuccess(GetApkMD5Response result) {
                // Stored in fields before the dialog is built, so the confirm handler later sends
                // these exact values.
                oldMd5Code = result.getOldMd5();
                newMd5Code = result.getNewMd5();
                // In patch mode the download URL comes from this response's patch field, not from
                // the version response.
                String downloadUrl = result.getPatch();
                // Both MD5 strings must be present, because UpdateService checks the installed APK
                // against one and the merged APK against the other. If either is missing, no
                // dialog appears.
                if (!TextUtils.isEmpty(oldMd5Code) && !TextUtils.isEmpty(newMd5Code)) {
                    showUpdateDialog("发现新版本(省流量升级)", updateContent, false, false, downloadUrl);
                } else {
                    showToast("获取更新失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "错误信息：" + ex.getMessage());
                showToast("错误信息：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tv_userAgreement)
    private void toUserAgreement(View v) {
        Intent it = new Intent(this, BaseWebActivity.class);
        it.putExtra(Settings.TAG_WEB_VIEW, 110);
        startActivity(it);
    }
}
