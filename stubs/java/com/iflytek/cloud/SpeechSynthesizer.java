// Stand-in for the iFlytek speech SDK's synthesizer: not the library itself. No speech engine or
// cloud service can be had here: nothing is ever spoken, and each startSpeaking ends, on the main
// thread, with onCompleted carrying an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 语音合成：此处没有语音服务，从不发声
 */
public class SpeechSynthesizer {

    /** startSpeaking 的返回值：语音服务不可用 */
    private static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError("语音合成不可用"));
            }
        });
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }
}
