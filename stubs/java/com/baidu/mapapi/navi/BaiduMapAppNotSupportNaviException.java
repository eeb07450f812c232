// Stand-in for the Baidu map SDK's "map app cannot navigate" error: not the library itself.
package com.baidu.mapapi.navi;

/**
 * 百度地图客户端不可用于导航
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
