// Stand-in for the Baidu map SDK's marker icon: not the library itself. It keeps the drawable resource id.
package com.baidu.mapapi.map;

/**
 * 标记图标
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
