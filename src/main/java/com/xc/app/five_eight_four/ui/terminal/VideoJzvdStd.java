/*
 * A JzvdStd video view that, after the library finishes its own completion handling, calls one
 * listener stored in a static field.
 */
package com.xc.app.five_eight_four.ui.terminal;

import android.content.Context;
import android.util.AttributeSet;

import com.jeff.mylibrary.jiaozivideoplayer.JzvdStd;
import com.xc.app.five_eight_four.util.LogUtils;

public class VideoJzvdStd extends JzvdStd {
    /**
     * Static, so a single listener serves every instance and the last assignment wins.
     */
    public static onAutoCompletionListener onAutoCompletionListener; //使用接口d定义一个变量，供外界访问

    public VideoJzvdStd(Context context) {
        super(context);
    }

    public VideoJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        // super runs first, so the library's completion work ends before the listener starts the
        // next step.
        super.onAutoCompletion();
        LogUtils.d("","播放完成onAutoCompletion");
        onAutoCompletionListener.flshed();
    }
}
