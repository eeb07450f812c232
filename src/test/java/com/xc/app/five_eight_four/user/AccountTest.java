/*
 * Drives the account screens under Robolectric against the app's server. The @Before step leaves
 * one empty user row and a clanId of "1" before each test. Tests then type into fields, click
 * views, and wait for toasts, for finishing screens or for the next started activity. Registration
 * and password reset get their SMS code through requestCode and read it back with server.lastCode.
 * Logins on a screen go through logIn, and success is judged by DBUtils' login flag and user id.
 */
package com.xc.app.five_eight_four.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.Logout;
import com.xc.app.five_eight_four.ui.activity.ForgetPsdActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.NewUserRegistActivity;
import com.xc.app.five_eight_four.ui.activity.SplashActivity;
import com.xc.app.five_eight_four.ui.activity.XieYiActivity;
import com.xc.app.five_eight_four.ui.spread.SpreadHistoryActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, login, password reset, third-party login and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /** The empty user row the splash screen writes on a fresh install, and the clan its surname pick leaves. */
    @Before
    public void freshInstall() throws Exception {
        DbManager db = DBUtils.getInstance().getDbManager();
        // Deleting every row before the save leaves exactly one, so findFirst in
        // forcedLogoutClearsTheUser gets this fresh row and not one an earlier test logged in.
        db.delete(UserInfoTable.class);
        db.save(new UserInfoTable());
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
    }

    @Test
    public void newUserRegistersWithSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        saveScreen(login, "user-login");
        click(login.findViewById(R.id.tv_register));
        // follow hands back the activity the click just started, typed by the assignment; the
        // login screen stays alive underneath and is reused later.
        NewUserRegistActivity regist = follow();
        click(regist.findViewById(R.id.tv_xy));
        saveScreen(AppTest.<XieYiActivity>follow(), "user-agreement");

        String phone = "13900000011";
        requestCode(regist, phone);
        // The code typed is the one server.lastCode reports for this phone, so it matches what the
        // server issued.
        type(regist, R.id.edt_checknum, server.lastCode(phone));
        type(regist, R.id.edt_password, "abc123");
        saveScreen(regist, "user-register");
        click(button(regist, "注册"));
        // The toast is read only after the screen finishes, so the latest toast is the one
        // registration produced.
        idleUntil("registration", regist::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "abc123");
        MainActivity main = follow();
        // MainActivity receives the logged-in account as its Settings.DATA extra.
        assertEquals(phone, main.getIntent().getStringExtra(Settings.DATA));
        assertTrue(DBUtils.getInstance().isLogin());
        assertTrue(DBUtils.getInstance().getUserId() > 0);
    }

    @Test
    public void anInviteCodeMakesTheNewUserTheInvitersReferral() throws Exception {
        NewUserRegistActivity regist = Robolectric.buildActivity(NewUserRegistActivity.class).setup().get();
        String phone = "13900000013";
        requestCode(regist, phone);
        type(regist, R.id.edt_checknum, server.lastCode(phone));
        type(regist, R.id.edt_password, "abc123");
        // an invite code is the inviter's user code; one that names no user is refused
        type(regist, R.id.edt_invitenum, "5840099");
        click(button(regist, "注册"));
        // The refused code leaves the form open, so the invite field can be retyped and the same
        // form submitted again.
        awaitToast("连接服务器失败");
        type(regist, R.id.edt_invitenum, "5840032");
        click(button(regist, "注册"));
        idleUntil("registration", regist::isFinishing);

        // Logs in as the seed account behind the accepted invite code, whose referral history
        // should now list the new phone.
        logIn("13800000032", "323232");
        SpreadHistoryActivity history = open(SpreadHistoryActivity.class);
        // The label must match exactly, two spaces included, before the first list row is read.
        idleUntil("the new referral", () -> "亲友  1".equals(text(history, R.id.spreadHistory_tv1)));
        View row = ((RecyclerView) history.findViewById(R.id.spread_history_rcv1)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(phone, text(row, R.id.spread_history_name));
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() throws Exception {
        NewUserRegistActivity regist = Robolectric.buildActivity(NewUserRegistActivity.class).setup().get();
        String phone = "13900000012";
        requestCode(regist, phone);
        // Picks a code sure to differ from the issued one: if the server issued 000000 the test
        // types 000001, otherwise 000000.
        type(regist, R.id.edt_checknum, server.lastCode(phone).equals("000000") ? "000001" : "000000");
        type(regist, R.id.edt_password, "abc123");
        click(button(regist, "注册"));
        awaitToast("验证码错误，请填写正确后再试");
        assertFalse(regist.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This phone never completed registration because its code was refused, so no account
        // exists for it.
        logIn(login, phone, "abc123");
        awaitToast("用户不存在");
        // A seed account with the wrong password gets a different refusal from an unknown account.
        logIn(login, "13800000001", "wrong1");
        awaitToast("用户名或密码错误");
        // Neither refused login started an activity or set the login flag.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(DBUtils.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forget_password));
        ForgetPsdActivity forget = follow();
        String phone = "13800000004"; // seed user kept for this test: other tests log in as users 1-3
        // a phone that no account holds gets no reset code
        type(forget, R.id.edt_phonenum, "13900000009");
        click(forget.findViewById(R.id.btn_getchecknum));
        awaitToast("发送验证码失败，请稍后再试");
        // requestCode overwrites the unknown number in the phone field with the seed user's phone.
        requestCode(forget, phone);
        type(forget, R.id.edt_checknum, server.lastCode(phone));
        type(forget, R.id.edt_password, "222222");
        saveScreen(forget, "user-forget-password");
        click(button(forget, "提交"));
        idleUntil("the reset", forget::isFinishing);
        assertEquals("重置密码成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());

        // The old password is refused after the reset, and only the new one logs in.
        logIn(login, phone, "111111");
        awaitToast("用户名或密码错误");
        logIn(login, phone, "222222");
        follow();
        assertTrue(DBUtils.getInstance().isLogin());
    }

    @Test
    public void thirdPartyLoginEndsWithoutUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party login ends in the authorization-failed toast; no activity starts and no
        // user is logged in.
        click(login.findViewById(R.id.bt_login_webchat));
        awaitToast("登录授权失败");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(DBUtils.getInstance().isLogin());
    }

    @Test
    public void forcedLogoutClearsTheUser() throws Exception {
        DbManager db = DBUtils.getInstance().getDbManager();
        UserInfoTable user = db.selector(UserInfoTable.class).findFirst();
        // Marks the fresh row as logged in as customer 1, so the forced logout has a user to
        // clear.
        user.setCustomerId(1);
        user.setLogin(true);
        db.saveOrUpdate(user);
        LogoutSeen seen = new LogoutSeen();
        // Registered before the broadcast so the Logout post is caught, and unregistered after the
        // click so the default bus does not keep it for later tests.
        EventBus.getDefault().register(seen);

        XieYiActivity screen = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        // The "kick" extra on this action raises the logout popup, which the test waits for.
        screen.sendBroadcast(new Intent("com.xc.app.five_eight_four").putExtra("kick", "kick"));
        idleUntil("the logout popup", () -> popup() != null);
        // Tapping the popup's tv_click posts Logout, clears the login flag and starts
        // SplashActivity, as the asserts below check.
        click(popup().getContentView().findViewById(R.id.tv_click));
        EventBus.getDefault().unregister(seen);

        assertTrue(seen.logout);
        assertFalse(DBUtils.getInstance().isLogin());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    public static class LogoutSeen {
        boolean logout;

        @Subscribe
        public void on(Logout event) {
            logout = true;
        }
    }

    private static PopupWindow popup() {
        // Returns the latest popup shown anywhere in the application, or null until one appears.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.edt_phonenum, phone);
        click(screen.findViewById(R.id.btn_getchecknum));
        // Returns only once the code-sent toast appears, so the caller can read server.lastCode
        // right away.
        awaitToast("验证码发送成功");
    }

    private static void logIn(LoginActivity login, String account, String password) throws Exception {
        // Clearing the toast record first means a later awaitToast or getTextOfLatestToast sees
        // only what this attempt produces.
        ShadowToast.reset();
        type(login, R.id.et_userName_login, account);
        type(login, R.id.et_userPassword_login, password);
        click(login.findViewById(R.id.bt_login));
    }

    private static Button button(Activity screen, String text) {
        // Buttons are found by their label across the whole window, since the test names them by
        // text.
        return find(screen.getWindow().getDecorView(), text);
    }

    private static Button find(View view, String text) {
        // A depth-first search that returns the first Button whose text matches exactly, checking
        // a view before its children; returns null when none matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
