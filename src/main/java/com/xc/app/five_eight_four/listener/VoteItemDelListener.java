/*
 * One callback asking the owner to remove a vote option.
 */
package com.xc.app.five_eight_four.listener;

/**
 * 删除投票选项，index 为列表位置
 */
public interface VoteItemDelListener {
    void deleteVoteItem(int index);
}
