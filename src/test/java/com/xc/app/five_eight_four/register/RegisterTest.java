/*
 * Drives the registration and password-recovery screens in Robolectric against a live server. Each
 * test fills fields with type(), presses buttons with click(), takes the screen a press started
 * with follow() and waits for toasts with awaitToast(). The codes the server sent are read back
 * through server.lastCode, so a test can enter either the right code or one that is sure to differ
 * from it. Outcomes are checked on screen and also by real login attempts through canLogIn before
 * and after a step, which shows that a refused step leaves the account unusable.
 */
package com.xc.app.five_eight_four.register;

import android.content.Intent;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.BindPhoneActivity;
import com.xc.app.five_eight_four.ui.activity.FindPasswordByEmailActivity;
import com.xc.app.five_eight_four.ui.activity.ForgetPasswordActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.RegisterActivity;
import com.xc.app.five_eight_four.ui.activity.ResetPasswordActivity;
import com.xc.app.five_eight_four.ui.activity.ValidateByEmailCodeActivity;
import com.xc.app.five_eight_four.ui.activity.ValidateCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by phone or e-mail, and finding a lost password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ScreenTest {

    /**
     * Builds a fresh registration screen on every call, so input from an earlier attempt never
     * carries over. The screen is returned for callers that check its text; others only need the
     * toast or the screen it starts.
     */
    private static RegisterActivity register(String account, String password) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_userName, account);
        type(register, R.id.et_userPassword, password);
        click(register.findViewById(R.id.btn_register));
        return register;
    }

    @Test
    public void phoneRegistrationPassesWithTheSmsCodeOnly() throws Throwable {
        String phone = "13900000031";
        RegisterActivity register = register(phone, "abc123");
        assertEquals("欢迎来到宗亲", ((TextView) register.findViewById(R.id.tv_welcome_register)).getText().toString());
        saveScreen(register, "g3-register");
        // A phone number as the account leads to the SMS validation screen, which follow() hands
        // back typed as ValidateCodeActivity.
        ValidateCodeActivity validate = follow();
        assertEquals("你的手机" + phone + "会收到一条含有6位数字验证码的短信",
                ((TextView) validate.findViewById(R.id.tv_toast)).getText().toString());
        saveScreen(validate, "g3-validate-code");

        String code = server.lastCode(phone);
        // Enters a code that is sure to be wrong. A real code such as 482913 gives 000000, and
        // only a real 000000 gives 000001, so the typed code never matches.
        type(validate, R.id.et_validateCode, code.equals("000000") ? "000001" : "000000");
        click(validate.findViewById(R.id.btn_check_code));
        awaitToast("验证码错误，请填写正确后再试");
        // A refused code must not create the account, so this password cannot log in yet.
        assertFalse(canLogIn(phone, "abc123"));

        type(validate, R.id.et_validateCode, code);
        click(validate.findViewById(R.id.btn_check_code));
        awaitToast("注册成功，请登录");
        // On success the validation screen closes itself and starts the login screen, which the
        // shadow reports as the next started activity.
        assertTrue(validate.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(validate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(canLogIn(phone, "abc123"));
    }

    @Test
    public void emailRegistrationIsActivatedByTheMailedCodeOnly() throws Throwable {
        String email = "g3new@example.com";
        register(email, "abc123");
        // An e-mail address leads to the mail-code screen rather than the SMS one.
        ValidateByEmailCodeActivity validate = follow();
        assertEquals("验证码已发送您的邮箱\n" + email, ((TextView) validate.findViewById(R.id.tv_toast)).getText().toString());
        saveScreen(validate, "g3-validate-email");
        click(validate.findViewById(R.id.btn_toEmail));
        awaitToast("请登录您的邮箱查看激活邮件");

        // Builds the activation address that the mail would carry, with the code left off. The
        // activate.do page is then loaded through open() with a wrong code and with the right one.
        String link = Settings.URL(Settings.MODULE_USER, "app/activate.do?email=" + email + "&code=");
        String code = server.lastCode(email);
        // Uses the same wrong-code choice as the SMS test. The failure page must leave the account
        // inactive.
        assertTrue(open(link + (code.equals("000000") ? "000001" : "000000")).contains("激活失败"));
        assertFalse(canLogIn(email, "abc123"));
        assertTrue(open(link + code).contains("激活成功"));
        assertTrue(canLogIn(email, "abc123"));
    }

    @Test
    public void lostPasswordIsResetAfterTheSmsCode() throws Throwable {
        String phone = "13800000032";
        logIn(phone, "323232");
        // The account to recover goes in as the "account" extra, and the screen's hint names the
        // phone bound to it.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("account", phone)).setup().get();
        assertEquals("你的账号已绑定手机" + phone + "，你可以通过短信验证码找回",
                ((TextView) forget.findViewById(R.id.tv_toast)).getText().toString());
        saveScreen(forget, "g3-forget-password");
        click(forget.findViewById(R.id.bt_find_by_email));
        FindPasswordByEmailActivity byEmail = follow();
        assertEquals("输入账号", title(byEmail));

        // The forget screen is not finished when its e-mail option starts another screen, so its
        // phone button can still be pressed here.
        click(forget.findViewById(R.id.bt_find_by_phone));
        ValidateCodeActivity validate = follow();
        type(validate, R.id.et_validateCode, server.lastCode(phone));
        click(validate.findViewById(R.id.btn_check_code));
        ResetPasswordActivity reset = follow();
        saveScreen(reset, "g3-reset-password");
        // Mismatched entries are refused before anything is sent. The old password is checked at
        // the end to show that only the matching pair replaced it.
        type(reset, R.id.et_new_password, "newpw1");
        type(reset, R.id.et_confirm_password, "newpw2");
        click(reset.findViewById(R.id.btn_enter));
        awaitToast("两次输入的密码不一致");
        type(reset, R.id.et_confirm_password, "newpw1");
        click(reset.findViewById(R.id.btn_enter));
        awaitToast("重置密码成功，请使用新密码登录");
        assertTrue(reset.isFinishing());
        assertFalse(canLogIn(phone, "323232"));
        assertTrue(canLogIn(phone, "newpw1"));
    }

    @Test
    public void badAccountsTakenNamesAndUnknownPhonesAreRefused() throws Throwable {
        // Each call builds a new screen. The checks run in this order: an empty account, an
        // account that is neither a phone number nor an e-mail address, and then an e-mail address
        // whose code request fails.
        register("", "abc123");
        awaitToast("用户名或密码不能为空");
        register("sunqiang", "abc123");
        awaitToast("请输入正确的手机号或邮箱地址");
        register("sunqiang@example.com", "abc123");
        // The expected text must match exactly, including its ASCII comma. The forget screen's
        // failure text below uses a full-width comma.
        awaitToast("发送验证码失败,请稍后再试");

        // 13800000031 already exists. Its code is accepted, but the final step refuses the name,
        // and the old password 313131 keeps working.
        register("13800000031", "abc123");
        ValidateCodeActivity validate = follow();
        type(validate, R.id.et_validateCode, server.lastCode("13800000031"));
        click(validate.findViewById(R.id.btn_check_code));
        awaitToast("用户名已存在，请重新输入后再试");
        assertTrue(canLogIn("13800000031", "313131"));

        // 13900000099 is a phone the server does not know, so asking for a recovery SMS code
        // fails.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("account", "13900000099")).setup().get();
        click(forget.findViewById(R.id.bt_find_by_phone));
        awaitToast("发送验证码失败，请稍后再试");
    }

    @Test
    public void bindPhoneScreenOpens() throws Exception {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals("验证手机", title(bind));
        saveScreen(bind, "g3-bind-phone");
    }
}
