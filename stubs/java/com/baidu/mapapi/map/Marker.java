// Stand-in for the Baidu map SDK's marker: not the library itself. It keeps the z-index its options set.
package com.baidu.mapapi.map;

/**
 * 地图上的标记点
 */
public class Marker extends Overlay {

    private final int zIndex;

    Marker(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
