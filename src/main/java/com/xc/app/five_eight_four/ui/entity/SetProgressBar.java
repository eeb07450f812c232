/*
 * Immutable snapshot of update download progress as a current and a total count, both long so that
 * values beyond int range fit.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 更新包下载进度
 */
public class SetProgressBar {

    private long current;
    private long total;

    public SetProgressBar(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
