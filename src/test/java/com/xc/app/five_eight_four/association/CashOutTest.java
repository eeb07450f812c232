/*
 * Drives the cash-out screens under Robolectric for three logged-in accounts. A member with
 * withdrawable money requests a cash-out through a password dialog and then an info dialog, and
 * sees the record in the history screen. A member without payee details is sent to an upload
 * screen first. An account with nothing to withdraw is turned away. The helpers requestCashOut,
 * awaitDialog and settle all poll idleUntil until toasts or dialogs show the server's answers, so
 * each UI step waits for the replies it depends on. Some tests then query the server directly with
 * ask to confirm what the UI flow changed.
 */
package com.xc.app.five_eight_four.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.AccumulativeMoneyActivity;
import com.xc.app.five_eight_four.ui.activity.CashOutHistoryActivity;
import com.xc.app.five_eight_four.ui.activity.ChangeCashOutInfoActivity;
import com.xc.app.five_eight_four.ui.activity.UploadInfoForCashOutActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.xc.app.five_eight_four.user.ProfileTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** This month's and the withdrawable amounts, a cash-out checked by its password, the payee QR code and password. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest extends AppTest {

    @Test
    public void memberCashesOutWithPasswordAndSeesTheRecord() throws Exception {
        logIn("13800000001", "123456");
        AccumulativeMoneyActivity money = open(AccumulativeMoneyActivity.class);
        // The amount arrives asynchronously, so the source list is only checked once the amount
        // text has been filled in.
        idleUntil("the withdrawable amount", () -> "¥62.0".equals(text(money, R.id.fragment_cash_out_money_tv)));
        assertEquals(3, ((ListView) money.findViewById(R.id.fragment_cash_out_source_lv)).getAdapter().getCount());
        saveScreen(money, "g6-cash-out");
        ((TabLayout) money.findViewById(R.id.accumulative_money_tablayout)).getTabAt(1).select();
        // The this-month view can be absent until the selected tab's page is built, so the wait
        // checks for null before reading its text.
        idleUntil("this month's amount", () -> money.findViewById(R.id.fragment_this_month_money_tv) != null
                && "¥30.0".equals(text(money, R.id.fragment_this_month_money_tv)));
        assertEquals("✓ 任务已完成下月将累积到可提现", text(money, R.id.fragment_this_month_task_state_tv));
        saveScreen(money, "g6-accumulative");
        ((TabLayout) money.findViewById(R.id.accumulative_money_tablayout)).getTabAt(0).select();

        // 666666 is the password this member's check accepts; the next test's 123456 is refused
        // for the same account.
        requestCashOut(money, "666666");
        // After a passed check, the latest dialog is the info dialog holding the payee name and
        // the confirm button.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张三", ((TextView) info.findViewById(R.id.dialog_cash_out_name_tv)).getText().toString());
        info.findViewById(R.id.dialog_cash_out_confirm_cash_out_btn).performClick();
        awaitToast("已成功申请提现！");
        // A second tap after a successful request is refused at once with the already-requested
        // toast, so the toast is read without waiting.
        money.findViewById(R.id.fragment_cash_out_btn).performClick();
        assertEquals("你本月已经申请了提现！", ShadowToast.getTextOfLatestToast());

        money.findViewById(R.id.fragment_cash_out_history_tv).performClick();
        CashOutHistoryActivity history = follow();
        ListView records = history.findViewById(R.id.cash_out_history_lv);
        // The adapter stays null until the history answer arrives, hence the null check before
        // counting.
        idleUntil("the record", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        // The single record carries the whole withdrawable 62.0 and the under-review state.
        assertTrue(records.getAdapter().getItem(0).toString().endsWith("¥62.0  审核中"));
        saveScreen(history, "g6-cash-out-history");
        // the shares are taken: nothing is left to cash out, and no second request this month
        assertEquals(0, ask(Settings.MODULE_CHAT, Settings.GET_CASH_OUT, "userId", "1", "flag", "true").getDoubleValue("isOkMoney"), 0);
    }

    @Test
    public void wrongPasswordAndNonMemberAreRefused() throws Exception {
        logIn("13800000001", "123456");
        AccumulativeMoneyActivity money = open(AccumulativeMoneyActivity.class);
        idleUntil("the withdrawable amount", () -> "¥62.0".equals(text(money, R.id.fragment_cash_out_money_tv)));
        // requestCashOut waits for either a toast or the info dialog, and here the wrong-password
        // toast ends the wait.
        requestCashOut(money, "123456");
        awaitToast("密码错误！");
        // a cash-out whose password was not checked is refused by the server
        JSONObject refused = ask(Settings.HOME_MALL.substring(Settings.HOST.length()), Settings.CASH_OUT,
                "userId", "1", "clanId", "1", "money", "62.0");
        assertEquals("fail", refused.getString("result"));

        // This second account has nothing withdrawable: the amount reads 0.0, the tap is refused
        // locally, and this month's tab shows the task as not done.
        logIn("13800000031", "313131");
        AccumulativeMoneyActivity none = open(AccumulativeMoneyActivity.class);
        idleUntil("no withdrawable amount", () -> "¥0.0".equals(text(none, R.id.fragment_cash_out_money_tv)));
        // settle lets every pending answer land before the tap, so the toast is the one for a zero
        // balance.
        settle();
        none.findViewById(R.id.fragment_cash_out_btn).performClick();
        assertEquals("暂时还不能提现哦~", ShadowToast.getTextOfLatestToast());
        ((TabLayout) none.findViewById(R.id.accumulative_money_tablayout)).getTabAt(1).select();
        idleUntil("this month's task", () -> none.findViewById(R.id.fragment_this_month_task_state_tv) != null
                && "X 去完成任务下月可提现".equals(text(none, R.id.fragment_this_month_task_state_tv)));
    }

    @Test
    public void memberUploadsPayeeInfoThenChangesPassword() throws Exception {
        logIn("13800000002", "654321");
        AccumulativeMoneyActivity money = open(AccumulativeMoneyActivity.class);
        // This member has 25.0 withdrawable but no payee details yet, so tapping cash out opens
        // the upload screen instead of the password dialog.
        idleUntil("the withdrawable amount", () -> "¥25.0".equals(text(money, R.id.fragment_cash_out_money_tv)));
        settle();
        money.findViewById(R.id.fragment_cash_out_btn).performClick();
        UploadInfoForCashOutActivity upload = follow();
        // Confirming with nothing filled in is refused on the missing picture first, which shows
        // the picture is checked before the passwords.
        upload.findViewById(R.id.activity_cash_out_confirm_btn).performClick();
        assertEquals("请上传收款二维码图片！", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.activity_cash_out_wechat_qr_code_iv).performClick();
        // Tapping the picture starts a GET_CONTENT request for a result; the test answers it with
        // a file URI from qrImage.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage())));
        type(upload, R.id.activity_cash_out_name_et, "李四");
        type(upload, R.id.activity_cash_out_password_et, "222222");
        // The confirmation differs by one digit (222223), which triggers the mismatch refusal.
        type(upload, R.id.activity_cash_out_password_confirm_et, "222223");
        upload.findViewById(R.id.activity_cash_out_confirm_btn).performClick();
        assertEquals("你两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(upload, R.id.activity_cash_out_password_et, "222222");
        type(upload, R.id.activity_cash_out_password_confirm_et, "222222");
        saveScreen(upload, "g6-upload-cash-out-info");
        upload.findViewById(R.id.activity_cash_out_confirm_btn).performClick();
        // A successful upload finishes the screen, so isFinishing marks the end of the request.
        idleUntil("the upload", upload::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        // After the upload, the same button opens the password dialog, and the password just set
        // (222222) passes.
        requestCashOut(money, "222222");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("李四", ((TextView) info.findViewById(R.id.dialog_cash_out_name_tv)).getText().toString());
        info.findViewById(R.id.dialog_cash_out_change_info_btn).performClick();
        ChangeCashOutInfoActivity change = follow();
        saveScreen(change, "g6-change-cash-out-info");
        change.findViewById(R.id.activity_change_cash_out_wechat_qr_code_iv).performClick();
        // Picking a new picture on the change screen saves on its own, which is answered with the
        // changed-successfully toast.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(qrImage())));
        awaitToast("修改成功！");
        // The wrong old password is refused first; the correct one (222222) then changes the
        // password to 333333.
        changePassword(change, "111111", "333333");
        awaitToast("旧密码不正确！");
        changePassword(change, "222222", "333333");
        awaitToast("密码修改成功！");
        // The server is asked to verify the MD5 of the new password; state "1" means it accepts
        // 333333.
        JSONObject check = ask(Settings.MODULE_USER, Settings.VERTIFY_CASHOUT_PASSWORD, "token", DBUtils.getInstance().getToken(),
                "customerId", "2", "payPassword", MD5Utils.md5("333333"));
        assertEquals("1", check.getString("state"));
    }

    /** Taps cash out once both of the tab's requests are answered, types the password and waits for the server's check. */
    private static void requestCashOut(Activity money, String password) throws Exception {
        // Both of the tab's requests must be answered first, or the tap may act on a stale balance
        // or cash-out state.
        settle();
        // Clearing old toasts keeps an earlier toast from ending the wait below at once.
        ShadowToast.reset();
        // The dialog shown before the tap is remembered so awaitDialog does not mistake it for the
        // new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        money.findViewById(R.id.fragment_cash_out_btn).performClick();
        AlertDialog dialog = awaitDialog(before, R.id.password_et);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        dialog.findViewById(R.id.password_confirm_btn).performClick();
        // The wait ends on a toast (a refusal) or on an info dialog with the name view (a passed
        // check); the caller then decides which one it expects.
        idleUntil("the password check", () -> ShadowToast.getTextOfLatestToast() != null
                || ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_cash_out_name_tv) != null);
    }

    /**
     * Polls until the latest dialog differs from before, is non-null and contains viewId, then
     * returns that dialog.
     */
    private static AlertDialog awaitDialog(AlertDialog before, int viewId) throws Exception {
        idleUntil("the dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != before && d != null && d.findViewById(viewId) != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The answers the screen cannot show, such as whether this month's cash-out is still open, come in meanwhile. */
    private static void settle() throws Exception {
        // Idles the main looper for about 1000 ms of wall-clock time, so replies that change no
        // visible text can still arrive.
        long end = System.currentTimeMillis() + 1000;
        idleUntil("a while", () -> System.currentTimeMillis() > end);
    }

    /**
     * Fills the change-password dialog and confirms without waiting; each caller waits for the
     * toast that answers it.
     */
    private static void changePassword(Activity change, String old, String password) {
        change.findViewById(R.id.activity_change_cash_out_password_btn).performClick();
        // The dialog is read right after the click, so it must appear synchronously.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.update_password_old_et)).setText(old);
        ((EditText) dialog.findViewById(R.id.update_password_new_et)).setText(password);
        ((EditText) dialog.findViewById(R.id.update_password_new_confirm_et)).setText(password);
        dialog.findViewById(R.id.update_password_confirm_btn).performClick();
    }

    private static File qrImage() throws Exception {
        // Saves an 8×8 ARGB bitmap as qr.png; the returned file's URI is handed back as the picked
        // payee picture.
        return savePicture("qr.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }
}
