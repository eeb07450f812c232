/*
 * Tests sending the user's invite code by text message from ShareByMessageActivity. openShare
 * makes the emulated device able to send SMS, logs in, seeds a details row and opens
 * InviteCodeActivity. It waits until the code is both shown and stored, then follows the message
 * button to the share screen. Each test then checks contacts in that screen's list and reads the
 * last message the shadow SmsManager recorded, plus the latest toast or dialog. The first test
 * also checks that a second send to the same contact asks before sending. The second checks that
 * an empty selection sends nothing and that send-to-all reaches both contacts.
 */
package com.xc.app.five_eight_four.settings;

import android.support.v7.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.ui.activity.InviteCodeActivity;
import com.xc.app.five_eight_four.ui.activity.ShareByMessageActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite code and sharing it by text message to the user's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTest {

    @Test
    public void theInviteCodeIsSentByTextToAPickedContactAndRecorded() throws Throwable {
        ShareByMessageActivity share = openShare();
        // The contacts list sits inside the view pager, so the lookup goes through the pager's
        // view.
        ListView byName = share.findViewById(R.id.viewpager).findViewById(R.id.lv_contacts);
        idleUntil("the contacts", () -> byName.getAdapter() != null);
        // Two contacts. Each item is a string of the name, two spaces and the number.
        assertEquals(2, byName.getAdapter().getCount());
        assertEquals("宗伟  13900000101", byName.getAdapter().getItem(0));
        saveScreen(share, "share-by-message");
        // Checks only the first contact, so exactly one message goes out and its destination can
        // be asserted.
        byName.setItemChecked(0, true);
        Thread.sleep(300);
        share.findViewById(R.id.operationOfSelectedContacts).performClick();
        // The wait ends on the success toast, not on the SMS itself. Only after the toast is the
        // sent message read.
        idleUntil("the record", () -> "发送短信成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000101", sms.getDestinationAddress());
        // The message text embeds the invite code in brackets, the same code openShare saw on the
        // invite screen.
        assertTrue(sms.getText().contains("【5840001】"));

        // sent again within seven days: asked first
        ShadowToast.reset();
        // Waits 300 ms so the second click on the same button is not dropped as too soon after the
        // first.
        Thread.sleep(300);
        share.findViewById(R.id.operationOfSelectedContacts).performClick();
        // With the contact still checked, the second send opens a question dialog instead of
        // sending. Its message view holds the question text.
        idleUntil("the question", () -> ShadowDialog.getLatestDialog() != null);
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("7天内已分享过，是否继续发送短信？", question.getText().toString());
    }

    @Test
    public void everyContactOfTheSurnameGetsTheStoredCodeAndNoneCheckedSendsNothing() throws Throwable {
        // Clears the recorded message so the null check below reflects only this test's clicks.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        ShareByMessageActivity share = openShare();
        ListView byName = share.findViewById(R.id.viewpager).findViewById(R.id.lv_contacts);
        idleUntil("the contacts", () -> byName.getAdapter() != null);
        Thread.sleep(300);
        share.findViewById(R.id.operationOfSelectedContacts).performClick();
        // The refusal toast is there right after the click, with no wait, and no message has been
        // recorded.
        assertEquals("请先选择联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        Thread.sleep(300);
        share.findViewById(R.id.operationOfAllContacts).performClick();
        // Send-to-all first asks for confirmation; pressing the positive button starts the sends.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last message is observable, so the wait holds until the last send goes to the
        // second contact's number, and then checks that it also carries the code.
        idleUntil("both sent", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && "13900000102".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("【5840001】"));
    }

    /** Logs in, opens the invite code screen as the app does, and from it the share screen. */
    private static ShareByMessageActivity openShare() throws Throwable {
        // a phone that can send text messages
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // All three capabilities are set before any screen opens: the telephony feature,
        // messaging, and SMS capability on the TelephonyManager shadow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.telephony.messaging", true);
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setIsSmsCapable(true);
        logIn("13800000001", "123456");
        // Saves an empty details row, which the later wait expects to find holding the invite
        // code.
        DBUtils.getInstance().getDbManager().save(new UserDetailsTable());
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        // The code and the count come from the server. The screen is used only once both texts
        // match.
        idleUntil("the code and count", () -> "5840001".equals(text(invite, R.id.tv_invite_code)) && "1".equals(text(invite, R.id.tv_count)));
        idleUntil("the code stored", () -> "5840001".equals(DBUtils.getInstance().getDbManager().findFirst(UserDetailsTable.class).getInviteCode()));
        saveScreen(invite, "invite-code");
        Thread.sleep(300);
        invite.findViewById(R.id.btn_message).performClick();
        ShareByMessageActivity share = follow();
        // The share screen receives the code in the Settings.DATA extra.
        assertEquals("5840001", share.getIntent().getStringExtra(Settings.DATA));
        return share;
    }
}
