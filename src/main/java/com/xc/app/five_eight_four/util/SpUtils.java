/*
 * Reads and writes single string, boolean and int values in one private SharedPreferences file
 * named by Settings.SP_NAME, through a shared instance. Every method looks the file up again from
 * the Context stored on the first getInstance call, and Contexts passed on later calls are
 * ignored.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xc.app.five_eight_four.Settings;

public class SpUtils
{
    public static final String TAG = "SpUtils";

    private static SpUtils instance;

    private Context mContext;

    public static SpUtils getInstance(Context mContext){
        if (instance == null) {
            synchronized (SpUtils.class){
                if (instance == null)
                {
                    instance = new SpUtils(mContext);
                }
            }
        }
        return instance;
    }

    public SpUtils(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * 保存至SP
     */
    public  void writeToSp(String key, String value) {
        // 这个字符串将会根据键值对存储在该类中以键值对的形式存储在XML文件中
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).edit();
        // 以键值对的形式存储
        spEditor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        spEditor.apply();
    }

    public  void writeToSp(String key, boolean value) {
        // 这个字符串将会根据键值对存储在该类中以键值对的形式存储在XML文件中
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).edit();
        // 以键值对的形式存储
        spEditor.putBoolean(key, value);
        spEditor.apply();
    }

    public  void writeToSp(String key, int value) {
        // 这个字符串将会根据键值对存储在该类中以键值对的形式存储在XML文件中
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).edit();
        // 以键值对的形式存储
        spEditor.putInt(key, value);
        spEditor.apply();
    }

    /**
     * A missing key yields the four-letter text "null", not a Java null, so callers must compare
     * against that string.
     */
    public String readStringFromSp(String key){
        return mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).getString(key,"null");
    }

    /**
     * A missing key reads as false.
     */
    public boolean readBooleanFromSp(String key){
        return mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).getBoolean(key,false);
    }

    /**
     * A missing key reads as 0, and a key stored with another type, such as a string, throws
     * ClassCastException here.
     */
    public int readIntFromSp(String key){
        return mContext.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).getInt(key,0);
    }
}
