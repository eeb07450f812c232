/*
 * Robolectric tests for group chats: the group list, opening a group's conversation, its settings
 * screen, creating a group, removing and adding members, leaving, dismissing and inviting a user
 * found by phone. Each test logs in through ChatSteps and calls connectChat wherever a
 * conversation must open, then waits with idleUntil for asynchronous loads before clicking and
 * asserting. Private fields of ConversationActivity (groupKing) and AddressBookActivity
 * (mGroupinput) are read by reflection, since the tests need them and neither has a view path to
 * them. openSettings builds group 1's settings screen for the owner or for a member, and rename
 * drives the rename dialog and returns the toast it produces. Server-side state is checked through
 * ask.
 */
package com.xc.app.five_eight_four.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.activity.AddressBookActivity;
import com.xc.app.five_eight_four.ui.activity.ConversationActivity;
import com.xc.app.five_eight_four.ui.activity.DeleteGroupMemberActivity;
import com.xc.app.five_eight_four.ui.activity.GroupListActivity;
import com.xc.app.five_eight_four.ui.activity.GroupSettingsActivity;
import com.xc.app.five_eight_four.ui.activity.InviteMemberActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.SettingsActivity;
import com.xc.app.five_eight_four.ui.activity.SplashActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.rong.imlib.RongIMClient;

import static com.xc.app.five_eight_four.user.ProfileTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: the list, the group chat and its settings (name, members), removing and adding members, inviting by phone. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ChatSteps {

    @Test
    public void theOwnerOpensHisGroupFromTheListAndRenamesItInItsSettings() throws Exception {
        logInAs("13800000001", "123456", "张三");
        connectChat();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        // Group 1, 张氏宗亲群, is the only group 张三 is in at the start.
        idleUntil("the groups", () -> rows(list).equals(Arrays.asList("张氏宗亲群")));
        saveScreen(groups, "group-list");
        list.performItemClick(null, 0, 0);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextIntent()).setup().get();
        // The title is the group name followed by its member count in parentheses, here the owner
        // and 李四.
        idleUntil("the group's name and size", () -> "张氏宗亲群(2)".equals(title(chat)));
        Field king = ConversationActivity.class.getDeclaredField("groupKing");
        king.setAccessible(true);
        // groupKing is set only after an asynchronous owner check, so the test polls the private
        // field until it turns true.
        idleUntil("the owner check", () -> king.getBoolean(chat));
        saveScreen(chat, "chat-group");

        // The menu id is used as spelled in the resources.
        shadowOf(chat).clickMenuItem(R.id.action_gruop_info);
        Intent open = nextIntent();
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, open).setup().get();
        GridView members = settings.findViewById(R.id.gv_group_member);
        // The owner's member grid ends with a "-" tile for removing and a "+" tile for adding; a
        // member's grid lacks the "-" tile.
        idleUntil("the members", () -> rows(members).equals(Arrays.asList("张三", "李四", "-", "+")));
        idleUntil("kept in the address book", () -> ((Switch) settings.findViewById(R.id.sw_save_group)).isChecked());
        saveScreen(settings, "group-settings");

        // An empty name is refused with a toast, and the group keeps its name.
        assertEquals("内容不能为空", rename(settings, ""));
        assertEquals("修改群名称成功", rename(settings, "张家议事群"));
        assertEquals("张家议事群", ((TextView) settings.findViewById(R.id.tv_group_name)).getText().toString());
        // The server stores the new name, not just the screen.
        assertEquals("张家议事群", ask(Settings.MODULE_CHAT, Settings.GROUP_INFO, "groupId", "1").getString("groupName"));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Robolectric does not route the finished settings screen's result back by itself, so
        // receiveResult hands its result intent to the chat, which then updates its title.
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals("张家议事群", title(chat));
    }

    @Test
    public void afterAGroupChatTheMessagesTabNamesTheGroupAndTheUserLogsOut() throws Exception {
        logInAs("13800000001", "123456", "张三");
        // as LoginActivity and the surname pick leave them
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", true);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
        connectChat();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        idleUntil("the groups", () -> rows(list).equals(Arrays.asList("张氏宗亲群")));
        list.performItemClick(null, 0, 0);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextIntent()).setup().get();
        idleUntil("the group's name and size", () -> "张氏宗亲群(2)".equals(title(chat)));
        // The conversation fragment's view holds the input box and send button; ChatTest.find
        // picks the EditText and the Button out of it.
        View page = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ChatTest.find(page, EditText.class).setText("清明祭祖");
        ChatTest.find(page, Button.class).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_message);
        // The message tab's conversation list is the first child of the rong_content container.
        ListView conversations = (ListView) ((ViewGroup) main.findViewById(R.id.rong_content)).getChildAt(0);
        // The row shows the group's name, then the last message sent on a second line.
        idleUntil("the group by its name", () -> rows(conversations).equals(Arrays.asList("张氏宗亲群\n清明祭祖")));

        SettingsActivity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.activity_settings_logout_btn).performClick();
        // Logging out starts SplashActivity and clears the login flag of the stored user row.
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertFalse(DBUtils.getInstance().getDbManager().findFirst(UserInfoTable.class).isLogin());
    }

    @Test
    public void aGroupIsCreatedWithPickedFriendsAndANameOfAtMostTenCharacters() throws Exception {
        logInAs("13800000001", "123456", "张三");
        connectChat();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        idleUntil("the groups", () -> rows(list).equals(Arrays.asList("张氏宗亲群")));
        groups.findViewById(R.id.ll_creat_group).performClick();
        AddressBookActivity book = follow();
        ListView friends = book.findViewById(R.id.lv_friends);
        idleUntil("the friends", () -> rows(friends).equals(Arrays.asList("李四")));
        // Confirming with nobody picked shows its toast at once, so the latest toast is read
        // without waiting.
        shadowOf(book).clickMenuItem(R.id.action_ok);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        ((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.cb_select)).setChecked(true);
        shadowOf(book).clickMenuItem(R.id.action_ok);
        // The group name input is a PopupWindow held in a private field, so its content view is
        // reached reflectively.
        Field popup = AddressBookActivity.class.getDeclaredField("mGroupinput");
        popup.setAccessible(true);
        View name = ((PopupWindow) popup.get(book)).getContentView();
        ((EditText) name.findViewById(R.id.edt_groupname)).setText("张氏宗亲会第三房议事群");
        name.findViewById(R.id.tv_create).performClick();
        assertEquals("输入的群名超过10字，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.edt_groupname)).setText("三房议事");
        name.findViewById(R.id.tv_create).performClick();

        // Creating the group starts its conversation; the count 2 is the owner plus the one friend
        // picked.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextIntent()).setup().get();
        idleUntil("the new group's name and size", () -> "三房议事(2)".equals(title(chat)));
        assertTrue(book.isFinishing());
        // The group list, still open, adds the new group after the existing one.
        idleUntil("the group listed", () -> rows(list).equals(Arrays.asList("张氏宗亲群", "三房议事")));
    }

    @Test
    public void theOwnerRemovesAMemberAndAddsHimBackFromTheAddressBook() throws Exception {
        logInAs("13800000001", "123456", "张三");
        GroupSettingsActivity settings = openSettings(true);
        GridView members = settings.findViewById(R.id.gv_group_member);
        // openSettings(true) gives the owner's grid with its "-" tile.
        idleUntil("the members", () -> rows(members).equals(Arrays.asList("张三", "李四", "-", "+")));

        // Position 2 is the "-" tile, which opens the removal screen.
        members.performItemClick(null, 2, 2);
        DeleteGroupMemberActivity delete = follow();
        ListView deletable = delete.findViewById(R.id.lv_groupmember);
        // The owner is not offered for removal.
        idleUntil("the members but the owner", () -> rows(deletable).equals(Arrays.asList("李四")));
        shadowOf(delete).clickMenuItem(R.id.action_delete);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        ((CheckBox) deletable.getAdapter().getView(0, null, deletable).findViewById(R.id.cb_select)).setChecked(true);
        saveScreen(delete, "delete-group-member");
        shadowOf(delete).clickMenuItem(R.id.action_delete);
        awaitToast("删除成员成功");
        assertTrue(delete.isFinishing());
        // With only the owner left the grid drops its "-" tile, leaving the owner and "+".
        idleUntil("the member gone", () -> rows(members).equals(Arrays.asList("张三", "+")));

        // Position 1 is now the "+" tile, which opens the address book to pick members.
        members.performItemClick(null, 1, 1);
        AddressBookActivity book = follow();
        ListView friends = book.findViewById(R.id.lv_friends);
        idleUntil("the friends", () -> rows(friends).equals(Arrays.asList("李四")));
        ((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.cb_select)).setChecked(true);
        saveScreen(book, "add-group-member");
        shadowOf(book).clickMenuItem(R.id.action_ok);
        awaitToast("添加成员成功");
        assertTrue(book.isFinishing());
        idleUntil("the member back", () -> rows(members).equals(Arrays.asList("张三", "李四", "-", "+")));
    }

    @Test
    public void aMemberCannotRemoveOthersButLeavesAndTheOwnerDismissesTheGroup() throws Exception {
        logInAs("13800000002", "654321", "李四");
        GroupSettingsActivity asMember = openSettings(false);
        GridView members = asMember.findViewById(R.id.gv_group_member);
        // A member's grid has no "-" tile, so position 2 is "+".
        idleUntil("the members", () -> rows(members).equals(Arrays.asList("张三", "李四", "+")));
        // someone already in the group is shown picked and cannot be picked again
        members.performItemClick(null, 2, 2);
        AddressBookActivity book = follow();
        ListView friends = book.findViewById(R.id.lv_friends);
        idleUntil("the friends", () -> rows(friends).equals(Arrays.asList("张三")));
        CheckBox owner = friends.getAdapter().getView(0, null, friends).findViewById(R.id.cb_select);
        assertTrue(owner.isChecked());
        assertFalse(owner.isEnabled());

        // For a member the dismiss button leaves the group rather than dismissing it.
        click(asMember.findViewById(R.id.btn_dismiss_group));
        awaitToast("退出群聊成功");
        // Leaving finishes with the DELETE_GROUP_SUCCESS result code, and the server count drops
        // from 2 to 1.
        assertEquals(GroupSettingsActivity.DELETE_GROUP_SUCCESS, shadowOf(asMember).getResultCode());
        assertEquals(1, ask(Settings.MODULE_CHAT, Settings.GROUP_INFO, "groupId", "1").getIntValue("count"));

        // The same test logs in again as the owner, whose dismissal removes the group on the
        // server.
        logInAs("13800000001", "123456", "张三");
        GroupSettingsActivity asOwner = openSettings(true);
        click(asOwner.findViewById(R.id.btn_dismiss_group));
        awaitToast("解散群成功");
        assertTrue(asOwner.isFinishing());
        // A dismissed group's info answers with state false.
        assertFalse(ask(Settings.MODULE_CHAT, Settings.GROUP_INFO, "groupId", "1").getBooleanValue("state"));
    }

    @Test
    public void aUserFoundByPhoneIsInvited() throws Exception {
        logInAs("13800000001", "123456", "张三");
        InviteMemberActivity invite = Robolectric.buildActivity(InviteMemberActivity.class).setup().get();
        SearchView search = invite.findViewById(R.id.searchView);
        // Submitting the query runs the search; an unknown number gives the no-data toast.
        search.setQuery("13900009999", true);
        awaitToast("暂无数据");
        search.setQuery("13800000004", true);
        ListView found = invite.findViewById(R.id.listView);
        idleUntil("the user found", () -> rows(found).equals(Arrays.asList("赵敏")));
        saveScreen(invite, "invite-member");
        // Clicking a found user finishes the screen with that user's id and name as result extras;
        // this user has no image URL.
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(invite.isFinishing());
        Intent chosen = shadowOf(invite).getResultIntent();
        assertEquals(4, chosen.getIntExtra(InviteMemberActivity.USER_ID, 0));
        assertEquals("赵敏", chosen.getStringExtra(InviteMemberActivity.NAME));
        assertNull(chosen.getStringExtra(InviteMemberActivity.IMG_URL));
    }

    /** Group 1's settings as its chat opens them. */
    private static GroupSettingsActivity openSettings(boolean isKing) {
        // The group id travels as a string in Settings.DATA, and isKing decides whether the owner
        // controls appear, such as the "-" tile.
        Intent intent = new Intent().putExtra(Settings.DATA, "1").putExtra("GroupName", "张氏宗亲群").putExtra("isKing", isKing);
        return Robolectric.buildActivity(GroupSettingsActivity.class, intent).setup().get();
    }

    /** Renames the group through its dialog; the toast it shows. */
    private static String rename(GroupSettingsActivity settings, String name) throws Exception {
        // Clearing earlier toasts keeps the wait below from returning a toast from before the
        // rename.
        ShadowToast.reset();
        click(settings.findViewById(R.id.rl_setting_name));
        // The click opens the rename dialog, which is the latest alert dialog, and its view is the
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
