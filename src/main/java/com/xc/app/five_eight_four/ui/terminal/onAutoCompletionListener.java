/*
 * Callback with no arguments, invoked when a VideoJzvdStd video plays to its end.
 */
package com.xc.app.five_eight_four.ui.terminal;

public interface onAutoCompletionListener {
    //这里声明一个回调方法，这个方法没有参数，返回值为空
    void flshed();
}
