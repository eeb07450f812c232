/*
 * Callback pair for reordering brief items by adapter position.
 */
package com.xc.app.five_eight_four.listener;

/**
 * 简报新闻上移、下移
 */
public interface BriefItemMoveListener {
    void moveItemUp(int position);

    void moveItemDown(int position);
}
