/*
 * Robolectric tests that drive the friend screens against a backend reached through ask, which
 * both seeds data (requests, acceptances, remarks) and checks results on the server side. Each
 * test logs in with logInAs, builds an activity, and polls with idleUntil until the asynchronous
 * loads fill its lists. Only then does it click rows or labels and assert on row texts, toasts,
 * the next started intent or the SMS shadow. The seeded users appear by id: 李四 is user 2, logged
 * in as 13800000002; 王芳 is user 3; 赵敏 is user 4; 张三 is user 1, whose friends are set up in the
 * address-book test.
 */
package com.xc.app.five_eight_four.chat;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.AddFriendActivity;
import com.xc.app.five_eight_four.ui.activity.AddressBookActivity;
import com.xc.app.five_eight_four.ui.activity.FriendDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.PhoneContactsActivity;
import com.xc.app.five_eight_four.ui.activity.SearchResultActivity;
import com.xc.app.five_eight_four.ui.activity.UserInfoActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;

import static com.xc.app.five_eight_four.user.ProfileTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: a request accepted, a user found by search, the address book in pinyin order, phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ChatSteps {

    @Test
    public void aRequestIsAcceptedAndAUserIsFoundBySearch() throws Exception {
        // User 4 sends a request to user 3 before 王芳 logs in, so the pending group holds exactly
        // one request when the screen first loads.
        ask(Settings.MODULE_CHAT, Settings.ADD_FRIEND, "uid", "4", "fid", "3", "content", "我是赵敏");
        logInAs("13800000003", "111111", "王芳");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ExpandableListView lists = add.findViewById(R.id.lv_wait_check);
        // Group 0 holds pending requests and group 1 recommendations; the adapter is null until
        // the load answers, so the check guards against null before counting children.
        idleUntil("the requests and recommendations", () -> lists.getExpandableListAdapter() != null
                && lists.getExpandableListAdapter().getChildrenCount(0) == 1 && lists.getExpandableListAdapter().getChildrenCount(1) > 0);
        ExpandableListAdapter adapter = lists.getExpandableListAdapter();
        // The header counts requests as shown over total, here one of one.
        assertEquals("待接受的好友 1/1", texts(adapter.getGroupView(0, false, null, lists)).trim());
        View request = adapter.getChildView(0, 0, false, null, lists);
        assertEquals("赵敏 我是赵敏 接受", texts(request).trim());
        lists.expandGroup(0);
        saveScreen(add, "add-friend");
        // the request's row reused for a recommendation: its label accepts nothing, the row opens the user's details
        View reused = adapter.getChildView(1, 0, false, adapter.getChildView(0, 0, false, null, lists), lists);
        reused.findViewById(R.id.tv_state).performClick();
        // Waits out any backend call the label click may have started, so a wrongly sent
        // acceptance would already show in the next assertion.
        idleUntilAnswered();
        assertEquals("赵敏 我是赵敏 接受", texts(adapter.getChildView(0, 0, false, null, lists)).trim());
        lists.expandGroup(1);
        // performItemClick takes a flat position, which depends on groups 0 and 1 both being
        // expanded; the packed child position is converted to it.
        lists.performItemClick(reused, lists.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals(FriendDetailsActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The request row from before the reuse is a separate view, so its label still accepts the
        // request.
        request.findViewById(R.id.tv_state).performClick();
        awaitToast("添加好友成功");
        assertEquals("赵敏 我是赵敏 已添加", texts(adapter.getChildView(0, 0, false, null, lists)).trim());
        // The server is asked in the reverse direction, uid 3 to fid 4, so the acceptance holds
        // from the accepter's side too.
        assertTrue(ask(Settings.MODULE_CHAT, Settings.IS_FRIEND, "uid", "3", "fid", "4").getBooleanValue("state"));

        ((EditText) add.findViewById(R.id.et_content)).setText("李");
        click(add.findViewById(R.id.tv_serach));
        SearchResultActivity found = follow();
        ListView result = found.findViewById(R.id.lv_result);
        // Searching "李" matches only 李四.
        idleUntil("the users found", () -> rows(result).equals(Arrays.asList("李四")));
        saveScreen(found, "search-result");
        result.performItemClick(null, 0, 0);
        Intent card = nextIntent();
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card opens for 李四, whose user id is 2.
        assertEquals(2, card.getIntExtra("targetId", 0));
    }

    @Test
    public void aRefusedReloadTakesTheRecommendationsOffTheList() throws Exception {
        logInAs("13800000003", "111111", "王芳");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ExpandableListView lists = add.findViewById(R.id.lv_wait_check);
        idleUntil("the recommendations", () -> lists.getExpandableListAdapter() != null
                && lists.getExpandableListAdapter().getChildrenCount(1) > 0);
        lists.expandGroup(1);
        // the token expires: the reload's recommendations are refused
        ask(Settings.MODULE_USER, Settings.UPDATE_TOKEN, "token", DBUtils.getInstance().getToken());
        // Posting the plain string "newfriend" on the default EventBus makes the screen reload its
        // lists.
        EventBus.getDefault().post("newfriend");
        idleUntil("the refused recommendations", () -> lists.getExpandableListAdapter().getChildrenCount(1) == 0);
        idleUntilAnswered();
        // Both group headers remain after the refusal: group 0 is collapsed and group 1 is
        // expanded but empty, giving a flat count of 2.
        assertEquals(2, lists.getCount());
    }

    @Test
    public void aSearchNeedsAWordAndSaysWhenNobodyIsFound() throws Exception {
        logInAs("13800000003", "111111", "王芳");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        click(add.findViewById(R.id.tv_serach));
        // An empty keyword is refused with a toast, and no search screen is started.
        awaitToast("请输入搜索关键字");
        ((EditText) add.findViewById(R.id.et_content)).setText("欧阳");
        click(add.findViewById(R.id.tv_serach));
        SearchResultActivity found = follow();
        idleUntil("nobody found", () -> found.findViewById(R.id.tv_toast).getVisibility() == View.VISIBLE);
        // When nobody is found the result list is left without an adapter and only the tv_toast
        // view is shown.
        assertEquals(null, ((ListView) found.findViewById(R.id.lv_result)).getAdapter());
    }

    @Test
    public void theAddressBookListsFriendsInPinyinOrderOfTheNamesShown() throws Exception {
        // Users 3 and 4 each send user 1 a request with empty content.
        for (String other : new String[]{"3", "4"}) {
            ask(Settings.MODULE_CHAT, Settings.ADD_FRIEND, "uid", other, "fid", "1", "content", "");
        }
        JSONArray requests = ask(Settings.MODULE_CHAT, Settings.ADD_APPLY_LIST, "uid", "1").getJSONArray("result");
        // Every pending request of user 1 is passed, so both senders become 张三's friends.
        for (int i = 0; i < requests.size(); i++) {
            ask(Settings.MODULE_CHAT, Settings.CHECK_PASS, "id", requests.getJSONObject(i).getString("id"), "pass", "1");
        }
        // The remark replaces 赵敏's nickname in the list, and the order follows the pinyin of the
        // shown names: 安 (an) before 李 (li) before 王 (wang).
        ask(Settings.MODULE_CHAT, Settings.SET_REMARK, "uid", "1", "fid", "4", "remark", "安姐");
        logInAs("13800000001", "123456", "张三");
        // The screen is opened with mode extra 2.
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent().putExtra(Settings.INTENT_TYPE, 2)).setup().get();
        ListView friends = book.findViewById(R.id.lv_friends);
        idleUntil("the friends", () -> rows(friends).equals(Arrays.asList("安姐", "李四", "王芳")));
        saveScreen(book, "address-book");
        // Position 1 is 李四, so the card carries target id 2.
        friends.performItemClick(null, 1, 1);
        Intent card = nextIntent();
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("targetId", 0));
    }

    @Test
    public void phoneContactsAreMatchedWithUsersAndTheOthersInvitedByText() throws Exception {
        logInAs("13800000002", "654321", "李四");
        PhoneContactsActivity contacts = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // Each row reads initial letter, name and action: 陈明 is not a user and gets 邀请, 王芳 is a
        // user but not a friend and gets 添加, 张三 is already a friend and gets 已添加.
        idleUntil("the contacts", () -> rows(list).equals(Arrays.asList("C 陈明 邀请", "W 王芳 添加", "Z 张三 已添加")));
        saveScreen(contacts, "phone-contacts");

        // A row built with a null convertView is the view the click updates, so its label can be
        // read afterwards.
        View wang = list.getAdapter().getView(1, null, list);
        list.performItemClick(wang, 1, 1);
        idleUntil("the request", () -> "等待验证".equals(((TextView) wang.findViewById(R.id.tv_state)).getText().toString()));
        // The server now lists a request from user 2 (李四) to user 3 (王芳).
        assertEquals("2", ask(Settings.MODULE_CHAT, Settings.ADD_APPLY_LIST, "uid", "3")
                .getJSONArray("result").getJSONObject(0).getString("userId"));

        View chen = list.getAdapter().getView(0, null, list);
        list.performItemClick(chen, 0, 0);
        awaitToast("短信发送成功");
        assertEquals("已邀请", ((TextView) chen.findViewById(R.id.tv_state)).getText().toString());
        // ShadowSmsManager records the last text message instead of sending it, so its address and
        // body can be checked.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000103", sms.getDestinationAddress());
        // The body joins a fixed invitation text, the download URL and the activity's clan id.
        assertEquals("欢迎使用宗亲,注册邀请码为【5840002】,App下载地址：" + Settings.APK_DOWNLOAD_URL + contacts.getClanId(), sms.getText());

        // a friend among the contacts opens a chat, which needs the chat connection
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // This test never calls connectChat, so opening the chat only shows the not-connected
        // toast.
        awaitToast("聊天服务未连接");
    }
}
