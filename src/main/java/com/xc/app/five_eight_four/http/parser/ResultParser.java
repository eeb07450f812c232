/*
 * Parses responses that wrap a boolean "state" and a "result" array for list types; non-list types
 * bind the whole body with fastjson.
 */
package com.xc.app.five_eight_four.http.parser;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 通用解析JSONObject、List<JSONObject>格式，以及实体类
 */
public class ResultParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String resultJson) throws Throwable {

        // 判断类型是否为List
        if (resultClass == List.class) {
            JSONObject jsonObject = new JSONObject(resultJson);
            boolean state = jsonObject.getBoolean("state");
            // When state is true, the "result" array binds to the List's element class; for
            // example, List<Foo> gives Foo items.
            if (state) {
                return JSON.parseArray(jsonObject.getJSONArray("result").toString(),
                        (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0));
            } else {
                // A false state returns Boolean false instead of a list.
                return false;
            }
        } else {
            // The non-list path skips the state check entirely.
            return JSON.parseObject(resultJson, resultClass);
        }

    }
}
