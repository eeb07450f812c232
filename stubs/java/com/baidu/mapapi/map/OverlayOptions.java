// Stand-in for the Baidu map SDK's overlay options: not the library itself.
package com.baidu.mapapi.map;

/**
 * 覆盖物选项
 */
public abstract class OverlayOptions {
}
