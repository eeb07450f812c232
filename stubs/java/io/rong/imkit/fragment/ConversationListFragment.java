// Stand-in for the RongCloud chat SDK's conversation list: not the library itself. It lists the
// conversations the in-process RongIMClient stand-in keeps, latest first, each with its last text,
// and redraws when RongIM's cached user or group names change.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 会话列表
 */
public class ConversationListFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            draw();
        }
    };

    /** rong://PACKAGE/conversationlist?private=false&group=true...: every type is listed here. */
    public void setUri(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addNameListener(redraw);
        draw();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeNameListener(redraw);
    }

    private void draw() {
        adapter.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            List<Message> messages = c.getMessages();
            String last = messages.isEmpty() || !(messages.get(messages.size() - 1).getContent() instanceof TextMessage)
                    ? "" : ((TextMessage) messages.get(messages.size() - 1).getContent()).getContent();
            adapter.add(RongIM.getInstance().getConversationTitle(c) + "\n" + last);
        }
    }
}
