// Stand-in for the app author's fork of the JiaoZi video player: not that library. It hands on to
// the served player cn.jzvd:jiaozivideoplayer 7.7.0, which does the work (layout, MediaPlayer,
// controls), and adds the one hook its callers override: onAutoCompletion, called when a video
// has played to its end.
package com.jeff.mylibrary.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频播放控件
 */
public class JzvdStd extends cn.jzvd.JzvdStd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        onAutoCompletion();
    }

    /** 视频播放完毕 */
    public void onAutoCompletion() {
    }
}
