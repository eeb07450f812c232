// Stand-in for the Baidu map SDK's overlay handle: not the library itself.
package com.baidu.mapapi.map;

/**
 * 地图上已添加的覆盖物
 */
public class Overlay {
}
