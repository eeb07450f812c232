package com.xc.app.five_eight_four;

/**
 * 全局配置：SharedPreferences名称与服务器地址
 */
public class Settings {

    public static final String SP_NAME = "five_eight_four";
}
