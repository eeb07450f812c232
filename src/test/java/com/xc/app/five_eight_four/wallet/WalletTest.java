/*
 * Drives the wallet screens under Robolectric against the shared server field, logging in as one
 * of two accounts and asserting on what the screens show and the toasts they raise. Tests build
 * screens with Robolectric, type into fields through type, and reach the next screen via follow or
 * nextStarted, waiting with idleUntil for network answers before asserting. Some checks go to the
 * server directly: checkPassword opens a fresh password screen, reuseCode posts with xUtils, and
 * the recharge test reads the payment page over HTTP. ShadowToast is reset before a step whenever
 * the wait after it must see only that step's toast.
 */
package com.xc.app.five_eight_four.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.RedPacketRecordActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.withdraw.AddAccountActivity;
import com.xc.app.five_eight_four.ui.withdraw.EditAccountActivity;
import com.xc.app.five_eight_four.ui.withdraw.RechargeMoney;
import com.xc.app.five_eight_four.ui.withdraw.WalletActivity;
import com.xc.app.five_eight_four.ui.withdraw.WithdrawActivity;
import com.xc.app.five_eight_four.ui.withdraw.WithdrawOkActivity;
import com.xc.app.five_eight_four.ui.withdraw.history.TransactionHistoryActivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingAvtivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingPwdAvtivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import standin.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance, withdrawal behind the security password, cash-out accounts, recharge, records, red-packet records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /**
     * These are the two accounts the tests log in as. LI is also the phone number that every
     * security and cash-out code is sent to and read back from through server.lastCode.
     */
    private static final String ZHANG = "13800000001", LI = "13800000002";

    @Test
    public void withdrawalWithTheRightSecurityPasswordIsRecordedAndTakenOffTheBalance() throws Throwable {
        logIn(ZHANG, "123456");
        // Waiting on the balance text doubles as a check that ZHANG starts at 520.00 before
        // anything is withdrawn.
        WalletActivity wallet = openWallet("520.00");
        saveScreen(wallet, "wallet");
        wallet.findViewById(R.id.tixian_TV).performClick();
        WithdrawActivity withdraw = follow();
        // The cash-out account comes from the server, so the screen is idled until it shows
        // ZHANG's account, and the amount is typed only after that.
        idleUntil("the cash-out account", () -> text(withdraw, R.id.withdrawr_account).equals("zhangsan@example.com"));
        type(withdraw.findViewById(R.id.withdrawr_edit), "100");
        // With 100 typed, the hint line turns into a fee note, so only its fixed ending is checked
        // and not the fee amount.
        assertTrue(text(withdraw, R.id.withdrawr_all_show).endsWith("元手续费"));
        saveScreen(withdraw, "withdraw");
        withdraw.findViewById(R.id.withdrawr_btn).performClick();
        SecuritySettingPwdAvtivity password = follow();
        assertEquals("请输入安全密码", text(password, R.id.securityEttingpwd_name));
        type(password.findViewById(R.id.securityEttingpwd1), "112233");
        saveScreen(password, "security-password");
        password.findViewById(R.id.securityEttingpwd_recharge).performClick();
        // Once isFinishing turns true, the password answer has been handled, and the toast can be
        // read.
        idleUntil("the password checked", password::isFinishing);
        assertEquals("请输入密码成功！", ShadowToast.getTextOfLatestToast());
        // The success starts the wallet screen. nextStarted takes that intent off Robolectric's
        // queue of started activities, so later reads see only newer ones.
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Robolectric matches the password screen's own intent to the request the withdrawal
        // screen made. It then hands that screen result code 200 with an empty data intent, as if
        // the password screen had returned.
        shadowOf(withdraw).receiveResult(password.getIntent(), 200, new Intent());
        WithdrawOkActivity ok = follow();
        saveScreen(ok, "withdraw-ok");
        // the request is held: off the balance, and a waiting record in the transaction records
        WalletActivity after = openWallet("420.00");
        // Item 3 of the basic grid opens the transaction records.
        clickItem(after.findViewById(R.id.jichu_gridview), 3);
        TransactionHistoryActivity history = follow();
        ExpandableListView years = history.findViewById(R.id.history_eList);
        // Years load from the server, so the adapter is absent until the answer arrives. Only
        // group 0 and its child 0 are opened, because the new record is the single one expected
        // there.
        idleUntil("the years", () -> years.getExpandableListAdapter() != null);
        years.expandGroup(0);
        // A null convertView makes the adapter inflate a fresh month row. Clicking that row's
        // header loads the month's records into its inner list.
        View month = years.getExpandableListAdapter().getChildView(0, 0, false, null, years);
        month.findViewById(R.id.child_GroupRL).performClick();
        ListView records = month.findViewById(R.id.childListView);
        idleUntil("this month's records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals("支付宝提现", text(records.getAdapter().getView(0, null, records), R.id.childChildTV_name));
        // the list draws the month's row again, as on a scroll: its records stay
        years.getExpandableListAdapter().getChildView(0, 0, false, month, years);
        assertEquals(1, records.getAdapter().getCount());
    }

    @Test
    public void securityPasswordIsSetAfterThePhonesCode() throws Throwable {
        logIn(LI, "654321");
        WalletActivity wallet = openWallet("300.00");
        // Item 0 of the settings grid opens the phone check that must pass before the security
        // password can be set.
        clickItem(wallet.findViewById(R.id.shezhi_gridview), 0);
        SecuritySettingAvtivity phone = follow();
        assertEquals("修改手机号认证", text(phone, R.id.securityEtting_name));
        type(phone.findViewById(R.id.securityEtting_phonenum), LI);
        // The reset makes the wait below end on the send answer rather than on a toast left over
        // from before.
        ShadowToast.reset();
        phone.findViewById(R.id.securityEtting_getchecknum).performClick();
        idleUntil("the code sent", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        EditText code = phone.findViewById(R.id.securityEtting_checknum);
        // This types a code sure to differ from the real one: if the server last sent 000000 the
        // test types 111111, otherwise 000000. With that code the confirm button stays disabled.
        type(code, "000000".equals(server.lastCode(LI)) ? "111111" : "000000");
        assertFalse(phone.findViewById(R.id.securityEtting_recharge).isEnabled());
        type(code, server.lastCode(LI));
        // after the right code, a changed code or phone goes on no more: the phone's code is asked again
        type(code, server.lastCode(LI).substring(1));
        assertFalse(phone.findViewById(R.id.securityEtting_recharge).isEnabled());
        type(code, server.lastCode(LI));
        // Swapping the phone to ZHANG after a matching code also disables the button. The test
        // then restores LI and asks for a fresh code before confirming.
        type(phone.findViewById(R.id.securityEtting_phonenum), ZHANG);
        assertFalse(phone.findViewById(R.id.securityEtting_recharge).isEnabled());
        type(phone.findViewById(R.id.securityEtting_phonenum), LI);
        ShadowToast.reset();
        phone.findViewById(R.id.securityEtting_getchecknum).performClick();
        idleUntil("the code sent again", () -> ShadowToast.getTextOfLatestToast() != null);
        type(code, server.lastCode(LI));
        saveScreen(phone, "security-phone");
        phone.findViewById(R.id.securityEtting_recharge).performClick();
        SecuritySettingPwdAvtivity set = follow();
        assertEquals("更新安全密码", text(set, R.id.securityEttingpwd_name));
        type(set.findViewById(R.id.securityEttingpwd1), "778899");
        type(set.findViewById(R.id.securityEttingpwd2), "778899");
        set.findViewById(R.id.securityEttingpwd_recharge).performClick();
        idleUntil("the password saved", set::isFinishing);
        assertEquals("更新密码成功！", ShadowToast.getTextOfLatestToast());
        // Running checkPassword on a new screen proves the saved password is now the one the
        // server accepts.
        assertEquals("请输入密码成功！", checkPassword("778899"));
        // the phone's code is used up: it sets no password again
        assertEquals("500", reuseCode());
    }

    @Test
    public void cashOutAccountIsAddedWithThePhonesCodeThenShownAndEdited() throws Throwable {
        logIn(LI, "654321");
        // The withdrawal screen is built directly with the balance extra. Its controller is kept
        // so the screen's lifecycle can be driven later.
        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("withdraw", "300.00")).setup();
        WithdrawActivity withdraw = controller.get();
        // LI starts with no cash-out account, so the account line shows the add prompt, and
        // tapping it opens the add screen.
        idleUntil("no account", () -> text(withdraw, R.id.withdrawr_account).equals("添加提现帐户"));
        withdraw.findViewById(R.id.withdrawr_account).performClick();
        AddAccountActivity add = follow();
        fillAccount(add, "lisi@example.com", "110105198512124568");
        saveScreen(add, "add-account");
        add.findViewById(R.id.adda_ok).performClick();
        idleUntil("the account added", add::isFinishing);
        assertEquals("添加帐号成功！", ShadowToast.getTextOfLatestToast());
        // The test relies on pausing and resuming the screen, as happens when the add screen
        // closes above it, to show the new account.
        controller.pause().resume();
        idleUntil("the account", () -> text(withdraw, R.id.withdrawr_account).equals("lisi@example.com"));
        withdraw.findViewById(R.id.withdrawr_account).performClick();
        EditAccountActivity edit = follow();
        assertEquals("lisi@example.com", text(edit, R.id.editA_palyId));
        saveScreen(edit, "edit-account");
        // Editing reopens the add screen, prefilled with the saved account and identity number.
        edit.findViewById(R.id.editA_edit).performClick();
        AddAccountActivity change = follow();
        assertEquals("lisi@example.com", text(change, R.id.adda_acount));
        assertEquals("110105198512124568", text(change, R.id.adda_idCrd));
    }

    @Test
    public void rechargeHandsOffToAPaymentPageThatEndsUnpaid() throws Throwable {
        logIn(ZHANG, "123456");
        WalletActivity wallet = openWallet("520.00");
        wallet.findViewById(R.id.chongZhi_TV).performClick();
        RechargeMoney recharge = follow();
        EditText money = recharge.findViewById(R.id.recharge_edit);
        // The field's input filter refuses 3000, which leaves the text empty and the button
        // disabled, while 100 is accepted.
        type(money, "3000");
        assertEquals("", money.getText().toString());
        assertFalse(recharge.findViewById(R.id.recharge_btn).isEnabled());
        type(money, "100");
        saveScreen(recharge, "recharge");
        recharge.findViewById(R.id.recharge_btn).performClick();
        Intent web = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is opened with tag 257, and the page address is carried in the
        // WEB_SHOW_RECHAREG extra with the token and the amount.
        assertEquals(257, web.getIntExtra(Settings.TAG_WEB_VIEW, 0));
        String url = web.getStringExtra("WEB_SHOW_RECHAREG");
        assertTrue(url, url.startsWith(Settings.HOST + "cn_xc_wallet/Record/topUp.do?token=") && url.contains("&money=100&"));
        // java.net.URL sends the address as given, so the non-ASCII word in it is replaced by a
        // percent-escaped sequence before the stream is opened.
        try (InputStream in = new URL(url.replace("充值", "%E5%85%85%E5%80%BC")).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token, and an empty
            // page would throw NoSuchElementException.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page must state the 100 as unpaid and contain a script line returning "103".
            assertTrue(page, page.contains("充值 100 元未支付") && page.contains("return \"103\""));
        }
        // with the server out of reach, the credit fails, the user is told, and the screen stays
        server.stop();
        // The test posts by hand the same EventBus string the recharge screen listens for, and
        // with the server stopped, the screen's follow-up request fails.
        EventBus.getDefault().post("RechargeMoneyOk");
        idleUntil("the failure told", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接服务器失败"));
        assertFalse(recharge.isFinishing());
        // A new server is started on the backend.port system property (default 18584) and assigned
        // back so later helpers reach it. The user then logs in again against it.
        server = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "18584")));
        logIn(ZHANG, "123456");
        // a success the page never gave is not credited
        EventBus.getDefault().post("RechargeMoneyOk");
        idleUntil("the recharge screen closed", recharge::isFinishing);
        // openWallet waits until the balance reads 520.00, the amount before the recharge.
        openWallet("520.00");
    }

    @Test
    public void redPacketRecordsListTheUsersRecordsOrSayThereAreNone() throws Throwable {
        logIn(ZHANG, "123456");
        ActivityController<RedPacketRecordActivity> controller = Robolectric.buildActivity(RedPacketRecordActivity.class).setup();
        RedPacketRecordActivity records = controller.get();
        ListView list = records.findViewById(R.id.lv_record);
        // The records arrive from the server, so the wait ends only once both of ZHANG's rows are
        // in the adapter.
        idleUntil("the records", () -> list.getAdapter().getCount() == 2);
        assertEquals("注册赏金", text(list.getAdapter().getView(0, null, list), R.id.tv_rp_remark));
        assertEquals("2019-03-15 08:30:00", text(list.getAdapter().getView(1, null, list), R.id.tv_rp_time));
        saveScreen(records, "red-packet-records");
        // left and come back to, it starts again and keeps its records
        controller.pause().stop().restart().resume();
        assertEquals(2, list.getAdapter().getCount());
        // LI has no red-packet records, so the new screen shows its empty notice and hides the
        // list.
        logIn(LI, "654321");
        RedPacketRecordActivity none = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        idleUntil("no records", () -> none.findViewById(R.id.ll_toast).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.lv_record).getVisibility());
    }

    @Test
    public void withdrawalRulesWrongPasswordAndBadIdCardAreRefused() throws Throwable {
        logIn(ZHANG, "123456");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("withdraw", "520.00")).setup().get();
        idleUntil("the cash-out account", () -> text(withdraw, R.id.withdrawr_account).equals("zhangsan@example.com"));
        // The rules link opens its own screen, which is only captured as a screenshot.
        withdraw.findViewById(R.id.withdrawGth).performClick();
        saveScreen(follow(), "withdraw-rules");
        EditText amount = withdraw.findViewById(R.id.withdrawr_edit);
        // 5 is below the displayed minimum and 600 is above the 520.00 balance. Each replaces the
        // hint with a warning and keeps the button disabled.
        type(amount, "5");
        assertEquals("最低提现10元！", text(withdraw, R.id.withdrawr_all_show));
        assertFalse(withdraw.findViewById(R.id.withdrawr_btn).isEnabled());
        type(amount, "600");
        assertEquals("当前提现金额大于余额元！", text(withdraw, R.id.withdrawr_all_show));
        assertFalse(withdraw.findViewById(R.id.withdrawr_btn).isEnabled());
        // a wrong security password is refused, and without the right one the server takes no withdrawal
        assertEquals("请输入安全帐户失败，请重新添加！", checkPassword("000000"));
        type(amount, "100");
        withdraw.findViewById(R.id.withdrawr_btn).performClick();
        // The password screen's result is delivered as 200 without a successful check in between.
        // The server answers with a refusal toast.
        shadowOf(withdraw).receiveResult(nextStarted(), 200, new Intent());
        idleUntil("the refusal", () -> "信息有误！".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null once the queue is empty, which shows that no wallet
        // or success screen followed the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // an identity card number with a wrong check digit is refused on the screen
        logIn(LI, "654321");
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class).putExtra("AddAccount", "1")).setup().get();
        // The accepted number ends in 4568 and this one ends in 4567. The screen refuses it with a
        // toast and stays open.
        fillAccount(add, "lisi@example.com", "110105198512124567");
        add.findViewById(R.id.adda_ok).performClick();
        assertEquals("你当前填写的信息有误，请检查后在提交", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // a phone cut to ten digits is no phone: the account is not confirmed with the one before
        type(add.findViewById(R.id.adda_phone), LI.substring(1));
        assertFalse(add.findViewById(R.id.adda_ok).isEnabled());
    }

    /** Types a password into the screen the withdrawal opens and returns the toast it answers with. */
    private static String checkPassword(String pwd) throws Throwable {
        // Each call builds a new password screen, so repeated checks share no screen state.
        SecuritySettingPwdAvtivity password = Robolectric.buildActivity(SecuritySettingPwdAvtivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecuritySettingPwdAvtivity.class)
                        .putExtra("SecuritySettingPwd_toastStr", "请输入")).setup().get();
        // Toasts are reset first so the wait ends on this click's answer, not on an earlier toast.
        ShadowToast.reset();
        type(password.findViewById(R.id.securityEttingpwd1), pwd);
        password.findViewById(R.id.securityEttingpwd_recharge).performClick();
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the used code's phone and password once more; the server's state. */
    private static String reuseCode() throws Throwable {
        // The request is posted synchronously through xUtils on the test thread, so no idling is
        // needed. No code is sent, only the signed-in token, LI's phone and a throwaway password.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(Settings.HOST + "cn_xc_wallet/security/setSecurity.do");
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("phone", LI);
        params.addParameter("password", "x");
        String answer = x.http().postSync(params, String.class);
        // The answer is parsed as JSON and only its state field is returned; the security test
        // expects 500 when a used code is sent again.
        return com.alibaba.fastjson.JSON.parseObject(answer).getString("state");
    }

    /** Types as the keyboard does: into the field's text, through the filters it holds. */
    private static void type(EditText field, String text) {
        // Replacing the whole range drops the old text first. A filter that rejects the new text
        // leaves the field empty, as 3000 does in the recharge field.
        field.getText().replace(0, field.length(), text);
    }

    /**
     * Fills the add-account form with LI's phone, asks for a code, types the code the server last
     * sent to LI, and asserts that the confirm button is then enabled.
     */
    private static void fillAccount(AddAccountActivity add, String account, String idCard) throws Throwable {
        type(add.findViewById(R.id.adda_acount), account);
        type(add.findViewById(R.id.adda_name), "李四");
        type(add.findViewById(R.id.adda_idCrd), idCard);
        type(add.findViewById(R.id.adda_phone), LI);
        ShadowToast.reset();
        add.findViewById(R.id.adda_getId).performClick();
        idleUntil("the code sent", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(add.findViewById(R.id.adda_id), server.lastCode(LI));
        assertTrue(add.findViewById(R.id.adda_ok).isEnabled());
    }

    private static WalletActivity openWallet(String balance) throws Throwable {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance line reads the label, a line break and the amount (for example 520.00), so
        // the wait ends only once the server's balance is shown.
        idleUntil("the balance", () -> text(wallet, R.id.yue_TV).equals("余额 \n " + balance));
        return wallet;
    }

    private static void clickItem(GridView grid, int position) {
        // The item view is made by the adapter rather than taken from the grid, and the position
        // also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static Intent nextStarted() throws Throwable {
        // A one-slot array holds the intent because the lambda may capture only effectively final
        // locals. Each poll reassigns it, and the wait ends on the first non-null intent.
        Intent[] next = new Intent[1];
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
