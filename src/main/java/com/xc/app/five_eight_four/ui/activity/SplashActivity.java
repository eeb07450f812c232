/*
 * Shows the splash screen, prepares the local database for the current launch type, and then
 * chooses the next screen. init records the launch type before initDb reads it, so those two steps
 * must keep that order. On a first open the guide screen follows at once. Otherwise a GET to the
 * domain-check address runs, and on failure twoDomainDetection checks again and switches the host
 * if that check also fails. Both routes onward wait out the rest of a 1500 ms minimum measured
 * from a time stored in shared preferences, then open the main screen if a clan has been set, or
 * the surname picker if not.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.db.MusicInfoTable;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.db.SecrecyOptionTable;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.LaunchUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.StringUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 闪屏页面
 */

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;   //背景图

    @ViewInject(R.id.tv_version)
    private TextView tvVersion;  //版本号

    @ViewInject(R.id.tv_copyright)
    private TextView tvCopyright;  //版权所有归属方名称

    /**
     * Milliseconds elapsed from the time stored under application_attach_time to the latest window
     * focus change; stays 0 until onWindowFocusChanged runs.
     */
    private long diffTime=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init, so launch-type marking and database setup finish before navigation
        // starts.
        toMain();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The stored value is parsed as a millisecond count; for example a stored 10000 and a
        // current time of 10600 give diffTime 600, so the later delay is 1500 - 600 = 900 ms.
        String time = SpUtils.getInstance(this).readStringFromSp("application_attach_time");
        // Recomputed on every focus change, so each timer uses whatever value is current when it
        // is scheduled.
        diffTime=System.currentTimeMillis()-Long.parseLong(time);

        com.umeng.socialize.utils.Log.d("初始化时间："+diffTime);
    }

    private void init() {
        tvVersion.setText(StringUtils.getVersionName());
        tvCopyright.setText(getString(R.string.app_name) + "©示例公司");
        ImageLoader.getInstance().displayImage("drawable://2131231590", ivBg);
        //根据第一次打开，覆盖安装，清除数据标志位，进行不同的初始化操作
        LaunchUtils.getInstance(this).markLaunchType();
        initDb();
    }

    /**
     * 跳转页面：
     * 首次打开展示引导页面，
     * 否则检测域名后，已设置宗族则跳转到主页面，未设置则跳转到宗族选择页面
     */
    private void toMain() {
        //首次打开
        if (LaunchUtils.getInstance(this).isFirstOpen()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            /**
             * 测试域名服务器是否能正常访问，
             * 无法正常访问则再次检测并切换域名
             */
            RequestParams params = new RequestParams(Settings.DOMAIN_NAME_DETECTION);
            // Success navigates after the delay and an error hands over to a second check; cancel
            // and finish do nothing here.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //网络正常，直接跳转
                    Timer timer = new Timer();
                    // Math.max keeps the delay from going negative: if diffTime is already 1500 or
                    // more, the task runs at once. If focus has not arrived yet, diffTime is 0 and
                    // the full 1500 ms is used.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // hasSetClan picks the target; finish removes the splash from the back
                            // stack so Back does not return to it.
                            if (SpUtils.getInstance(SplashActivity.this).readBooleanFromSp("hasSetClan")) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, FirstNamePickActivity.class);
                                intent.putExtra("from", "set_clan");
                                startActivity(intent);
                                finish();
                            }

                        }
                    },Math.max(0, 1500-diffTime));


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    //网络异常，再次检测域名
                    twoDomainDetection();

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

    /**
     * Checks the same address a second time. Only a failure changes the host, and navigation
     * happens in onFinished so that it follows both success and failure.
     */
    public void twoDomainDetection() {
        RequestParams params = new RequestParams(Settings.DOMAIN_NAME_DETECTION);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                //切换域名
                Settings.setHost(Settings.NWW_HOST);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                //检测结束后跳转
                Timer timer = new Timer();
                // Same delayed routing as in toMain, run after the second check settles either
                // way.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        if (SpUtils.getInstance(SplashActivity.this).readBooleanFromSp("hasSetClan")) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, FirstNamePickActivity.class);
                            intent.putExtra("from", "set_clan");
                            startActivity(intent);
                            finish();
                        }

                    }
                },Math.max(0, 1500-diffTime));

            }
        });
    }


    /**
     * 初始化数据库
     */
    private void initDb() {
        // Launch types other than the two handled here leave the database untouched.
        switch (LaunchUtils.getInstance(this).getLaunchType()) {
            case 1:
                //新安装初始化数据库,创建新的数据库并初始化
                DbManager dbManager = DBUtils.getInstance().getDbManager();
                // All six checks share one try, so a DbException on one table skips the tables
                // after it and is only printed.
                try {
                    // Each table is checked with findFirst and gets one default row only when
                    // empty, so repeated runs never add duplicates.
                    UserInfoTable userInfoTable = dbManager.selector(UserInfoTable.class).findFirst();
                    if (userInfoTable == null) {
                        //userTable
                        UserInfoTable userTable = new UserInfoTable();
                        dbManager.save(userTable);
                    }

                    UserDetailsTable userDetailsTable = dbManager.selector(UserDetailsTable.class).findFirst();
                    if (userDetailsTable == null) {
                        //userDetailTable
                        UserDetailsTable userDetailTable = new UserDetailsTable();
                        dbManager.save(userDetailTable);
                    }

                    //SecrecyOptionTable
                    SecrecyOptionTable secrecyOptionTable = dbManager.selector(SecrecyOptionTable.class).findFirst();
                    if (secrecyOptionTable == null) {
                        //SecrecyOptionTable
                        SecrecyOptionTable secrecyOptionTable1 = new SecrecyOptionTable();
                        dbManager.save(secrecyOptionTable1);
                    }
                    //FriendsTable
                    FriendsTable friendsTable = dbManager.selector(FriendsTable.class).findFirst();
                    if (friendsTable == null) {
                        //FriendsTable
                        FriendsTable friendsTable1 = new FriendsTable();
                        dbManager.save(friendsTable1);
                    }
                    //MusicInfoTable
                    MusicInfoTable musicInfoTable = dbManager.selector(MusicInfoTable.class).findFirst();
                    if (musicInfoTable == null) {
                        //MusicInfoTable
                        MusicInfoTable musicInfoTable2 = new MusicInfoTable();
                        dbManager.save(musicInfoTable2);
                    }
                    //OrationTable
                    OrationTable orationTable = dbManager.selector(OrationTable.class).findFirst();
                    if (orationTable == null) {
                        //OrationTable
                        OrationTable orationTable1 = new OrationTable();
                        dbManager.save(orationTable1);
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }


                break;
            //清除应用数据
            case 2:
                // Clears the app's stored data, then fetches the database manager again.
                FileUtils.cleanAppData(this);
                dbManager = DBUtils.getInstance().getDbManager();

                break;
        }
    }
}
