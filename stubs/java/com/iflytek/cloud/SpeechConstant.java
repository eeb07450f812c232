// Stand-in for the iFlytek speech SDK's parameter names: not the library itself.
package com.iflytek.cloud;

/**
 * 语音合成参数名
 */
public class SpeechConstant {

    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
}
