// Stand-in for the RongCloud chat SDK's client types: not the library itself.
package io.rong.imlib;

/**
 * 聊天客户端的回调与错误码
 */
public class RongIMClient {

    public enum ErrorCode {
        /** 未连接聊天服务（此处没有聊天云） */
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
