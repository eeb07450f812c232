/*
 * Lazily created singleton. Once setOtherListener is called, it receives each incoming RongIM
 * message and logs the sender and the left count.
 */
package com.xc.app.five_eight_four;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 融云事件监听：连接成功后设置接收消息监听
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {

    private static final String TAG = "RongCloudEvent";
    private static RongCloudEvent instance;

    public static RongCloudEvent getInstance() {
        if (instance == null) {
            instance = new RongCloudEvent();
        }
        return instance;
    }

    public void setOtherListener() {
        RongIM.setOnReceiveMessageListener(this);
    }

    /**
     * 收到消息：记录后交给会话界面照常显示
     */
    @Override
    public boolean onReceived(Message message, int left) {
        Log.i(TAG, "onReceived: " + message.getSenderUserId() + " left " + left);
        // Returning false does not consume the message, so the library still handles it as usual.
        return false;
    }
}
