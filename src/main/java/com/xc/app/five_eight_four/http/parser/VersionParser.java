/*
 * Parses the server's latest-APK version reply: list types bind the whole body as an array, and
 * otherwise an int "state" decides whether the nested "version" object is returned.
 */
package com.xc.app.five_eight_four.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.http.response.VersionResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 获取服务器最新APK版本解析类
 */
public class VersionParser implements ResponseParser {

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
            int state = jsonObject.getInt("state");
            if (state == 1) {
                // With state 1 the "version" object becomes a VersionResponse regardless of
                // resultClass; a missing "version" makes getJSONObject throw.
                return JSON.parseObject(String.valueOf(jsonObject.getJSONObject("version")), VersionResponse.class);
            } else {
                // Any other state yields an empty VersionResponse from its no-arg constructor
                // rather than null or false, so callers on this path get this type.
                return new VersionResponse();
            }
        }

    }
}
