package com.xc.app.five_eight_four.ui.adapter;

/**
 * 消息中心（MessageFragment）的消息列表适配器。MessageFragment只声明它、不创建它：
 * 会话列表由聊天的ConversationListFragment显示（见ConversationListDynamicFragment）
 */
public class MessageListAdapter {
}
