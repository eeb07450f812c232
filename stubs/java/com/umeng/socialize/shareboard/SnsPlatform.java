// Stand-in for the Umeng share SDK's share-board entry: not the library itself (the app only
// receives it in the board callback).
package com.umeng.socialize.shareboard;

/**
 * 分享面板上的平台项
 */
public class SnsPlatform {
}
