/*
 * Stores lists as fastjson text under a key in a private SharedPreferences file, and parses them
 * back through an array class, which the erased type parameter requires.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 以JSON保存列表到SharedPreferences
 */
public class ListDataSave {

    private final SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> dataList) {
        preferences.edit().putString(tag, JSON.toJSONString(dataList)).apply();
    }

    public List<String> getDataList(String tag) {
        return getDataList(tag, String[].class);
    }

    public <T> List<T> getDataList(String tag, Class<T[]> arrayClass) {
        // A missing key reads as "[]", giving an empty list; copying into an ArrayList makes the
        // result growable, unlike Arrays.asList.
        T[] array = JSON.parseObject(preferences.getString(tag, "[]"), arrayClass);
        return new ArrayList<>(Arrays.asList(array));
    }
}
