// Stand-in for the iFlytek speech SDK's synthesis listener: not the library itself.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 语音合成回调
 */
public interface SynthesizerListener {

    void onCompleted(SpeechError error);

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onSpeakResumed();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
