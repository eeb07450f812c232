// Stand-in for the RongCloud chat SDK's conversation screen: not the library itself. It shows the
// messages the in-process RongIMClient stand-in keeps for one conversation and sends text into it.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Locale;

/**
 * 会话页面：消息列表、输入框与发送按钮
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;

    /** rong://PACKAGE/conversation/TYPE?targetId=ID */
    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty() || type == null) {
                    return;
                }
                if (RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text)) == null) {
                    Toast.makeText(getContext(), "聊天服务未连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                input.setText("");
                refresh();
            }
        });
        bar.addView(send);
        root.addView(bar);
        refresh();
        return root;
    }

    /**
     * The list is re-read only when the view is built, the URI is set or a text is sent, so unlike
     * the SDK's screen it never updates as messages arrive.
     */
    private void refresh() {
        if (adapter == null || type == null) {
            return;
        }
        adapter.clear();
        for (Message m : RongIMClient.getInstance().getMessages(type, targetId)) {
            // Only text messages are listed, as plain lines; the SDK's screen also draws image,
            // voice and other kinds.
            if (m.getContent() instanceof TextMessage) {
                adapter.add(RongIM.getInstance().getUserName(m.getSenderUserId()) + "：" + ((TextMessage) m.getContent()).getContent());
            }
        }
    }
}
