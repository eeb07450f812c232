/*
 * Tests the account entries of the settings screen against the backend that AppTest talks to. Each
 * test logs in the one seeded account, opens SettingsActivity through openSettings, then works an
 * entry and checks the screen it starts, the toast it shows, or how the server now answers a
 * login. changePassword and nextStarted each return one observed result, so a test can work
 * several entries on the same settings instance in turn. In the first test the bound-phone check
 * comes before the password change, because a successful change logs the user out and finishes the
 * settings screen.
 */
package com.xc.app.five_eight_four.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.activity.ChangeBindPhoneActivity;
import com.xc.app.five_eight_four.ui.activity.FirstNamePickActivity;
import com.xc.app.five_eight_four.ui.activity.IdentificationActivity;
import com.xc.app.five_eight_four.ui.activity.SettingsActivity;
import com.xc.app.five_eight_four.ui.activity.SplashActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: bound phone, password, change clan, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AppTest {

    /**
     * Account that every test logs in with. openSettings also waits for this exact string in the
     * bound-phone text view, so both uses have to agree.
     */
    private static final String ZHANG = "13800000001";

    @Test
    public void theBoundPhoneIsShownAndChangedAndANewPasswordLogsOut() throws Throwable {
        logIn(ZHANG, "123456");
        SettingsActivity settings = openSettings();
        saveScreen(settings, "settings");
        // The identify entry leads to ChangeBindPhoneActivity, which follow() returns so its views
        // can be read.
        settings.findViewById(R.id.activity_settings_identify_ll).performClick();
        ChangeBindPhoneActivity change = follow();
        assertEquals(ZHANG, ((TextView) change.findViewById(R.id.tv_bind_phone)).getText().toString());
        saveScreen(change, "change-bind-phone");
        // Waits 300 ms before the next click. MainTabsTest's clickAndIdle notes that xUtils drops
        // a click that comes within 300 ms of the one before, so without this wait the button
        // press could be ignored.
        Thread.sleep(300);
        change.findViewById(R.id.btn_change_phone).performClick();
        assertEquals(IdentificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The identification screen replaces the change-phone screen, and only that screen
        // finishes. The settings instance is still used for the password change below.
        assertTrue(change.isFinishing());

        // A successful change answers with this toast. The rest of the test checks its effects: a
        // restart at SplashActivity, settings finishing, and the local user row marked logged out
        // with an empty token.
        assertEquals("修改密码成功，请使用新密码登录", changePassword(settings, "123456", "654321", "654321"));
        Intent launch = nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        UserInfoTable user = DBUtils.getInstance().getDbManager().findFirst(UserInfoTable.class);
        assertFalse(user.isLogin());
        assertEquals("", user.getToken());
        // The server now gives state 2 for the old password and state 1 for the new one. These
        // checks run last because they read the password this test has just changed.
        assertEquals(2, loginResponse(ZHANG, "123456").getState());
        assertEquals(1, loginResponse(ZHANG, "654321").getState());
    }

    @Test
    public void aPasswordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Throwable {
        logIn(ZHANG, "123456");
        SettingsActivity settings = openSettings();
        // Four refused changes, each with its own toast: a wrong old password, a confirmation that
        // differs by one digit, empty new passwords, and a new password equal to the old one.
        assertEquals("原密码不正确，请使用找回密码功能", changePassword(settings, "111111", "654321", "654321"));
        assertEquals("两次输入的密码不一致，请重新输入", changePassword(settings, "123456", "654321", "654322"));
        assertEquals("内容不能为空", changePassword(settings, "123456", "", ""));
        assertEquals("新密码和旧密码一致，请输入新的密码", changePassword(settings, "123456", "123456", "123456"));
        // The original password still logs in with state 1, so none of the refused attempts
        // changed it on the server.
        assertEquals(1, loginResponse(ZHANG, "123456").getState());
    }

    @Test
    public void changingTheClanOpensTheSurnamePick() throws Throwable {
        logIn(ZHANG, "123456");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.activity_choose_clan_ll).performClick();
        Intent pick = nextStarted();
        assertEquals(FirstNamePickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's intent carries the extra from=set_clan, and settings finishes as it hands
        // over.
        assertEquals("set_clan", pick.getStringExtra("from"));
        assertTrue(settings.isFinishing());
    }

    private static SettingsActivity openSettings() throws Throwable {
        // setup() drives the activity to the resumed state. The bound phone appears only later, so
        // the method waits for the text before any test clicks an entry.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idleUntil("the bound phone", () -> ZHANG.equals(((TextView) settings.findViewById(R.id.activity_settings_bind_phone_tv)).getText().toString()));
        return settings;
    }

    /** Fills the password dialog and confirms; the toast shown. */
    private static String changePassword(SettingsActivity settings, String old, String pwd, String confirm) throws Throwable {
        // Each call opens a new dialog from the password entry and takes the latest AlertDialog.
        // Because of that, one settings screen can be asked several times in a row.
        settings.findViewById(R.id.activity_settings_password_ll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(pwd);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        // Clears earlier toasts so the wait below can only see this confirmation's answer. Without
        // the reset, an earlier call's toast would satisfy the wait at once and be returned.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test starts waiting for the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextStarted() throws Throwable {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals. getNextStartedActivity removes the intent it returns,
        // so the value is stored in the same poll that sees it.
        Intent[] next = new Intent[1];
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
