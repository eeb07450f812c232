// Stand-in for the iFlytek speech SDK's error: not the library itself.
package com.iflytek.cloud;

/**
 * 语音服务的错误
 */
public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
