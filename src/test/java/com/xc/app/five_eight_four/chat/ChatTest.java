/*
 * Runs chat under Robolectric through RongIMHelper's connection. The first test logs in, connects
 * with the server's token, opens a private chat, sends a text through the conversation fragment,
 * and checks both the message row and the conversation list. The second test resets the helper
 * without logging in and checks that no connection or chat results. find walks a view tree to
 * reach the fragment's input, send button and list without knowing their ids.
 */
package com.xc.app.five_eight_four.chat;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.ConversationActivity;
import com.xc.app.five_eight_four.util.RongIMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Chat on the in-process chat stand-in: connecting with the server's token, a private conversation, the list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatSteps {

    @Test
    public void aTextSentInAPrivateChatShowsThereAndInTheConversationList() throws Exception {
        logInAs("13800000001", "123456", "张三");
        connectChat();
        // The connected chat user id is the logged-in member's id, "1".
        assertEquals("1", RongIMClient.getInstance().getCurrentUserId());
        // a friend's card opens the chat this way (UserInfoActivity, FriendDetailsActivity)
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "2", "聊天");
        Intent intent = nextIntent();
        // nextIntent resolves the implicit chat intent to ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The friend's name reaches the title asynchronously, so the test waits for it.
        idleUntil("the friend's name as the title", () -> "李四".equals(title(chat)));

        View page = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // find returns the first EditText and the first Button in the fragment's view tree.
        EditText input = find(page, EditText.class);
        input.setText("今晚祠堂议事");
        find(page, Button.class).performClick();
        // The sent message shows as one row with the sender's name before the text, and the input
        // is then cleared.
        assertEquals(Collections.singletonList("张三：今晚祠堂议事"), rows(find(page, ListView.class)));
        assertEquals("", input.getText().toString());
        saveScreen(chat, "chat-private");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragment list = new ConversationListFragment();
        // A bare FragmentActivity hosts the list fragment; commitNow makes its view exist before
        // it is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The conversation row shows the target id "2" and the last message on two lines.
        assertEquals(Collections.singletonList("2\n今晚祠堂议事"), rows((ListView) list.getView()));
    }

    @Test
    public void withoutAUserTheServerGivesNoTokenAndNoChatOpens() throws Exception {
        Field instance = RongIMHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a fresh helper, here with no logged-in
        // user.
        instance.set(null, null);
        RongIMHelper.getInstance().connectRongIM();
        idleUntilAnswered();
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "2", "聊天");
        // Without a connection, starting a chat only shows a not-connected toast and starts no
        // screen.
        assertEquals("聊天服务未连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList(), RongIMClient.getInstance().getConversationList());
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it matches, else the first match
     * among its children in order, or null if none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
