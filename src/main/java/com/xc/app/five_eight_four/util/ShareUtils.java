/*
 * Opens a share panel limited to WEIXIN, WEIXIN_CIRCLE, QQ and QZONE, carrying a title, text,
 * target URL and image, and reports the outcome with toasts. displayShareboard builds the image
 * and the ShareAction, then hands umShareListener to it as the callback. The listener reads
 * mActivity only when a result arrives, so toasts go to whichever Activity the shared instance
 * holds at that moment. Call getInstance with the current Activity before displayShareboard so
 * that this field is set.
 */
package com.xc.app.five_eight_four.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.xc.app.five_eight_four.R;

public class ShareUtils
{
    private static ShareUtils instance;

    private Activity mActivity;

    private final static String TAG = "ShareUtils";

    public ShareUtils(Activity mActivity)
    {
        this.mActivity = mActivity;
    }

    /**
     * The Activity passed is kept in the static field and replaced on every call, so shares and
     * toasts go through the most recent caller's Activity.
     */
    public static ShareUtils getInstance(Activity mActivity)
    {
        if (instance == null)
        {
            synchronized (ShareUtils.class)
            {
                if (instance == null)
                {
                    instance = new ShareUtils(mActivity);
                }
            }
        }
        instance.mActivity = mActivity;
        return instance;
    }

    /**
     * Only these platforms are offered on the share panel built in displayShareboard.
     */
    private static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            };

    /**
     * Success branches are chosen by platform.name(): WEIXIN and WEIXIN_CIRCLE get their own fixed
     * messages and WEIXIN_FAVORITE a favourite-saved message. Any other platform, such as QQ, gets
     * its name followed by a generic success text.
     */
    private UMShareListener umShareListener = new UMShareListener()
    {
        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE"))
            {
                Toast.makeText(mActivity, platform + " 收藏成功", Toast.LENGTH_SHORT)
                        .show();
            } else if (platform.name().equals("WEIXIN"))
            {
                Toast.makeText(mActivity, "微信分享成功", Toast.LENGTH_SHORT).show();
            } else if (platform.name().equals("WEIXIN_CIRCLE"))
            {
                Toast.makeText(mActivity, "朋友圈分享成功", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(mActivity, platform + " 分享成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            Toast.makeText(mActivity, platform + " 分享失败", Toast.LENGTH_SHORT)
                    .show();
        }

        // A cancel shows no toast; it is only written to the log.
        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            android.util.Log.i(TAG, "onCancel: "+platform+"分享取消");
        }
    };

    public void displayShareboard(String title,String content,String url,String image_url)
    {
        UMImage img;
        // image_url must not be null, since equals is called on it. An empty string falls back to
        // the bundled ic_link drawable decoded into a Bitmap, while any other value is passed on
        // as an image URL.
        if (image_url.equals(""))
        {
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_link);
            img = new UMImage(mActivity, bitmap);
        }else
        {
            img = new UMImage(mActivity, image_url);
        }
        // open() shows the panel, and the chosen platform's result comes back later through
        // umShareListener.
        new ShareAction(mActivity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(img)
                .setCallback(umShareListener).open();
    }
}
