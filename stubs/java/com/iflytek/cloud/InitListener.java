// Stand-in for the iFlytek speech SDK's init listener: not the library itself.
package com.iflytek.cloud;

/**
 * 语音引擎初始化回调
 */
public interface InitListener {
}
