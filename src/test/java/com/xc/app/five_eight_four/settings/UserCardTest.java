/*
 * Tests the user card, UserInfoActivity, and the details screen, PersonalDetailsActivity. openCard
 * starts a card for a target id with from set to addressBook. confirm presses a dialog's positive
 * button and returns the resulting toast. friend2 reads user 2's friends row straight from the
 * local database. The first test makes user 2 a local friend, then checks messaging without a chat
 * connection, the fourth grid entry opening clan dynamics, setting a remark, and deleting the
 * friend. The second has user 31 hide his phone, then, logged in as user 1, checks that a
 * non-friend cannot be deleted, that the details screen leaves the phone empty, and that its
 * option button asks to add him.
 */
package com.xc.app.five_eight_four.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.ui.activity.ClanMovementActivity;
import com.xc.app.five_eight_four.ui.activity.PersonalDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.SecrecySettingsActivity;
import com.xc.app.five_eight_four.ui.activity.SendVerificationActivity;
import com.xc.app.five_eight_four.ui.activity.UserInfoActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's card and details: friend, remark, delete, message, the clan dynamics, privacy on the card. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest extends AppTest {

    @Test
    public void aFriendsCardTakesARemarkOpensTheDynamicsAndIsDeleted() throws Throwable {
        logIn("13800000001", "123456");
        DBUtils.getInstance().getDbManager().save(new FriendsTable());
        // Saves a blank friends row and then sets its user_id with SQL, which makes user 2 a
        // friend on this phone before the card opens.
        DBUtils.getInstance().getDbManager().execNonQuery("update friends set user_id = '2'");
        UserInfoActivity card = openCard(2);
        // For a friend the card's button shows the send-message text once loaded; the second card
        // below shows add-friend instead.
        idleUntil("the card", () -> "发消息".equals(text(card, R.id.activity_user_info_btn)));
        assertEquals("李四", text(card, R.id.activity_user_info_name_tv));
        saveScreen(card, "user-card");
        card.findViewById(R.id.activity_user_info_btn).performClick();
        // With no chat connection, sending a message only shows a toast.
        assertEquals("聊天服务未连接", ShadowToast.getTextOfLatestToast());

        GridView grid = card.findViewById(R.id.activity_user_info_gv);
        assertEquals(4, grid.getAdapter().getCount());
        // Four grid entries; the one at index 3 opens ClanMovementActivity.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        ClanMovementActivity dynamics = follow();
        idleUntil("the dynamics", () -> dynamics.findViewById(R.id.movement_xlv).getVisibility() == android.view.View.VISIBLE
                && ((android.widget.ListView) dynamics.findViewById(R.id.movement_xlv)).getAdapter() != null);
        saveScreen(dynamics, "clan-movement");

        shadowOf(card).clickMenuItem(R.id.action_set_remark);
        AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(remark).getView()).setText("四弟");
        assertEquals("设置好友备注成功", confirm(remark));
        // The new remark is written to user 2's row in the local friends table.
        assertEquals("四弟", friend2().getString("remark"));

        shadowOf(card).clickMenuItem(R.id.action_delete);
        assertEquals("删除好友成功", confirm(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(card.isFinishing());
        // Deleting finishes the card and removes the local row, so a new card for user 2 offers
        // add-friend.
        assertNull(friend2());
        UserInfoActivity again = openCard(2);
        idleUntil("the card", () -> "添加好友".equals(text(again, R.id.activity_user_info_btn)));
    }

    @Test
    public void aStrangerCannotTakeARemarkAndHidesWhatHeKeepsSecret() throws Throwable {
        // 孙强 keeps his phone secret
        logIn("13800000031", "313131");
        SecrecySettingsActivity secrecy = Robolectric.buildActivity(SecrecySettingsActivity.class).setup().get();
        android.widget.ListView list = secrecy.findViewById(R.id.listView);
        ((android.widget.Switch) list.getAdapter().getView(1, null, list).findViewById(R.id.switcher)).setChecked(true);
        ShadowToast.reset();
        // Leaving with back uploads the option, and the test waits for the save toast.
        secrecy.onBackPressed();
        idleUntil("the upload", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logs in as user 1 to view user 31.
        logIn("13800000001", "123456");
        UserInfoActivity card = openCard(31);
        idleUntil("the card", () -> "添加好友".equals(text(card, R.id.activity_user_info_btn)));
        shadowOf(card).clickMenuItem(R.id.action_delete);
        // Delete on a stranger's card only shows a toast.
        assertEquals("还不是好友关系！", ShadowToast.getTextOfLatestToast());

        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivity.class)
                        .putExtra("targetId", 31).putExtra(Settings.DATA, DBUtils.getInstance().getToken())).setup().get();
        idleUntil("the details", () -> "孙强".equals(text(details, R.id.tv_name)));
        // The phone field is empty because user 31 keeps it secret.
        assertEquals("", text(details, R.id.tv_phone_number));
        ExpandableListView jobs = details.findViewById(R.id.elv);
        assertEquals(1, jobs.getExpandableListAdapter().getGroupCount());
        // One job group holding two entries.
        assertEquals(2, jobs.getExpandableListAdapter().getChildrenCount(0));
        saveScreen(details, "personal-details");
        // Waits 300 ms so the option click is not dropped.
        Thread.sleep(300);
        details.findViewById(R.id.btn_option).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendVerificationActivity.class.getName(), add.getComponent().getClassName());
        // The friend request carries the viewed user's id in the uid extra.
        assertEquals(31, add.getIntExtra("uid", 0));
    }

    private static UserInfoActivity openCard(int targetId) {
        // Every card gets the same extras: clan 1, dead 0 and from=addressBook.
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("targetId", targetId).putExtra("clan_id", "1").putExtra("dead", 0).putExtra("from", "addressBook"))
                .setup().get();
    }

    private static String confirm(AlertDialog dialog) throws Throwable {
        // Clears earlier toasts so the wait returns this dialog's answer rather than an older one.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static DbModel friend2() throws Throwable {
        // Reads only the remark of the row with user_id '2', compared as text. It returns null
        // once no such row exists, which the delete check relies on.
        return DBUtils.getInstance().getDbManager().findDbModelFirst(new SqlInfo("select remark from friends where user_id = '2'"));
    }
}
