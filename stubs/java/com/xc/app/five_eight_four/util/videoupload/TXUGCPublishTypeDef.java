// Stand-in for the cloud video-upload SDK's parameter types: not the SDK itself.
package com.xc.app.five_eight_four.util.videoupload;

/**
 * 视频上传参数
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
    }

    public static class TXMediaPublishParam {
    }
}
