// Stand-in for the Umeng share SDK's share board: not the library itself. The board lists the
// platforms; none can be reached here, so a pick (or a direct share) ends with onError and closing
// it with onCancel. A board-click callback, when set, gets the pick instead.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享面板：选择平台后回调失败，关闭面板回调取消，从不回调成功
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /** Shares straight to the set platform: it cannot be reached, so this ends with onError. */
    public void share() {
        if (mListener != null) {
            mListener.onError(mPlatform, new IllegalStateException("分享服务不可用"));
        }
    }

    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].toString();
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    if (mBoardListener != null) {
                        mBoardListener.onclick(new SnsPlatform(), mDisplayList[which]);
                    } else if (mListener != null) {
                        mListener.onError(mDisplayList[which], new IllegalStateException("分享服务不可用"));
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (mListener != null) {
                        mListener.onCancel(null);
                    }
                })
                .show();
    }
}
