// Stand-in for the Baidu map SDK's navigation launcher: not the library itself. No map app can be
// had here, so navigation always reports that it is not supported.
package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * 调起百度地图导航：此处没有地图客户端
 */
public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("百度地图客户端不可用");
    }
}
