// Stand-in for the Umeng share SDK's platform enum: not the library itself.
package com.umeng.socialize.bean;

/**
 * 分享/登录平台
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
