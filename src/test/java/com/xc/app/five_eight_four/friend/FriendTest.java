/*
 * Robolectric tests of a user's details screen and the friend request screen, using fresh users
 * from newUser or the seeded users 1 and 2. After each newUser call DBUtils reports that user's
 * id, so the tests create the target first and the acting user last. The string newUser returns is
 * both compared with the shown nickname and used to log back in. open builds FriendDetailsActivity
 * with a page mode and one extra, the way its callers start it. Server results are checked through
 * ask, local ones through the xUtils friends table.
 */
package com.xc.app.five_eight_four.friend;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FriendsTable;
import com.xc.app.five_eight_four.ui.activity.FriendDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.SendVerificationActivity;
import com.xc.app.five_eight_four.ui.entity.CheckInfo;
import com.xc.app.five_eight_four.ui.entity.SearchResult;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;

import static com.xc.app.five_eight_four.user.ProfileTest.ask;
import static com.xc.app.five_eight_four.user.ProfileTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's details, a friend request with a message, accepting it, remark and deletion. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppTest {

    /**
     * The server call for a user's pending friend requests.
     */
    private static final String APPLY_LIST = "app/addApplyList.do";

    @Test
    public void requestWithMessageReachesTheOtherUser() throws Exception {
        String other = newUser();
        int otherId = DBUtils.getInstance().getUserId();
        newUser();
        // Mode 6 opens the details by user id.
        FriendDetailsActivity details = open(6, "uid", String.valueOf(otherId));
        TextView name = details.findViewById(R.id.tv_nickname);
        idleUntil("the user's details", () -> other.equals(name.getText().toString()));
        saveScreen(details, "friend-details");
        click(details.findViewById(R.id.btn_add_friend));

        SendVerificationActivity send = follow();
        TextView code = send.findViewById(R.id.tv_user_id);
        // The user code label starts with the "用户号:584" prefix followed by the rest of the code.
        idleUntil("the user code", () -> code.getText().toString().startsWith("用户号:584"));
        ((EditText) send.findViewById(R.id.et_content)).setText("我是张家宗亲");
        saveScreen(send, "friend-send-verification");
        click(send.findViewById(R.id.btn_send));
        // Sending the request finishes the screen, and only then is its toast checked.
        idleUntil("the request", send::isFinishing);
        assertEquals("发送验证消息成功", ShadowToast.getTextOfLatestToast());

        // The target user has just one request, which comes from the current user and carries the
        // message.
        JSONObject request = ask(Settings.MODULE_CHAT, APPLY_LIST, "uid", String.valueOf(otherId)).getJSONArray("result").getJSONObject(0);
        assertEquals(DBUtils.getInstance().getUserId(), request.getIntValue("userId"));
        assertEquals("我是张家宗亲", request.getString("remark"));
    }

    @Test
    public void acceptedFriendGetsRemarkAndIsDeleted() throws Exception {
        String me = newUser();
        int myId = DBUtils.getInstance().getUserId();
        newUser();
        String friendId = String.valueOf(DBUtils.getInstance().getUserId());
        // The second user sends the request, then the first logs back in to answer it.
        ask(Settings.MODULE_CHAT, Settings.ADD_FRIEND, "uid", friendId, "fid", String.valueOf(myId), "content", "你好");
        logIn(me, "abc123");
        // The request is converted to CheckInfo and passed as a Parcelable in mode 5.
        CheckInfo request = ask(Settings.MODULE_CHAT, APPLY_LIST, "uid", String.valueOf(myId))
                .getJSONArray("result").getJSONObject(0).toJavaObject(CheckInfo.class);
        FriendDetailsActivity details = open(5, "ResultDetails", request);
        // The options menu is declined before the request is accepted and shown once the two are
        // friends.
        assertFalse(details.onCreateOptionsMenu(new RoboMenu(details)));
        click(details.findViewById(R.id.btn_add_friend));
        awaitToast("添加好友成功");
        assertTrue(details.onCreateOptionsMenu(new RoboMenu(details)));
        // the contact list keeps each friend in the friends table
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(FriendsTable.class);
        db.save(new FriendsTable());
        // With a null where clause the update sets user_id on every row, here the single blank row
        // just saved, so exactly one row stands for the friend.
        db.update(FriendsTable.class, null, new KeyValue("user_id", friendId));

        shadowOf(details).clickMenuItem(R.id.action_set_remark);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("堂兄");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("设置好友备注成功");
        assertEquals("堂兄", ((TextView) details.findViewById(R.id.tv_nickname)).getText().toString());
        // The remark is also written to the local friends row.
        assertEquals(1, db.selector(FriendsTable.class).where("remark", "=", "堂兄").count());
        saveScreen(details, "friend-remark");

        shadowOf(details).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the deletion", details::isFinishing);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // Deleting the friend removes the local row, and the server no longer counts them as
        // friends.
        assertEquals(0, db.selector(FriendsTable.class).where("user_id", "=", friendId).count());
        assertFalse(ask(Settings.MODULE_CHAT, Settings.IS_FRIEND, "uid", String.valueOf(myId), "fid", friendId).getBooleanValue("state"));
    }

    @Test
    public void requestToFriendAndEmptyRemarkAreRefused() throws Exception {
        logIn("13800000002", "654321");
        // User 2 is already user 1's friend, so opening user 1's details only warns.
        FriendDetailsActivity details = open(6, "uid", "1");
        awaitToast("已是好友");
        click(details.findViewById(R.id.btn_add_friend));
        SendVerificationActivity send = follow();
        // An empty request to an existing friend fails; the screen stays open and the send button
        // is made clickable again.
        click(send.findViewById(R.id.btn_send));
        awaitToast("发送验证消息失败，请稍后再试");
        assertFalse(send.isFinishing());
        assertTrue(send.findViewById(R.id.btn_send).isClickable());

        SearchResult friend = new SearchResult();
        friend.setUserId(1);
        friend.setNickname("张三");
        friend.setRemark("");
        // Mode 3 takes a SearchResult with an empty remark, and an empty remark confirmed in the
        // dialog is refused with the nickname left as shown.
        FriendDetailsActivity exist = open(3, "ResultDetails", friend);
        shadowOf(exist).clickMenuItem(R.id.action_set_remark);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("备注不能为空，请输入后再试");
        assertEquals("张三", ((TextView) exist.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** The details screen as its callers start it: the page mode and one extra in the bundle. */
    private static FriendDetailsActivity open(int type, String key, Object value) {
        Bundle bundle = new Bundle();
        bundle.putInt(FriendDetailsActivity.INTENT_TYPE, type);
        // String values go in as string extras; any other value must be Parcelable, as CheckInfo
        // and SearchResult are used here, or the cast fails.
        if (value instanceof String) bundle.putString(key, (String) value);
        else bundle.putParcelable(key, (Parcelable) value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(FriendDetailsActivity.class, intent).setup().get();
    }
}
