// Stand-in for the Baidu map SDK's navigation options: not the library itself.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * 导航起终点
 */
public class NaviParaOption {

    public NaviParaOption startPoint(LatLng point) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        return this;
    }

    public NaviParaOption startName(String name) {
        return this;
    }

    public NaviParaOption endName(String name) {
        return this;
    }
}
