/*
 * Parses a RongIM token reply: list types bind the whole body as an array, and otherwise the int
 * "code" picks what is bound to resultClass.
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
 * 融云Token解析类
 */
public class RongIMTokenParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String resultJson) throws Throwable {

        // 判断类型是否为List
        if (resultClass == List.class) {
            return JSON.parseArray(resultJson, (Class<?>) ParameterizedTypeUtil
                    .getParameterizedType(resultType, List.class, 0));
        } else {
            JSONObject jsonObject = new JSONObject(resultJson);
            int code = jsonObject.getInt("code");
            // s starts as the whole body, so any code other than 200 binds the full reply to
            // resultClass.
            String s = resultJson;
            if (code == 200) {
                // On code 200 only the nested "result" object is bound.
                s = jsonObject.getJSONObject("result").toString();
            }
            return JSON.parseObject(s, resultClass);
        }

    }
}
