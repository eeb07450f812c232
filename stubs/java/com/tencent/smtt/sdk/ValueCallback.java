// Stand-in for the Tencent X5 SDK's callback (com.tencent.smtt.sdk): not the library itself.
package com.tencent.smtt.sdk;

/**
 * 结果回调
 */
public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
