// Stand-in for the Baidu map SDK's icon factory: not the library itself.
package com.baidu.mapapi.map;

/**
 * 创建标记图标
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
