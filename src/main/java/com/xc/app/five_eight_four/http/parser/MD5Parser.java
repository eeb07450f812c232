/*
 * Parses the server's latest-APK MD5 reply: a list type binds the whole body as an array, and
 * otherwise an int "state" decides between a GetApkMD5Response and false.
 */
package com.xc.app.five_eight_four.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.http.response.GetApkMD5Response;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 获取服务器最新apk的MD5解析类
 */
public class MD5Parser implements ResponseParser {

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
                // Only state 1 yields a GetApkMD5Response built from the full object, whatever
                // resultClass was requested.
                return JSON.parseObject(String.valueOf(jsonObject), GetApkMD5Response.class);
            } else {
                // Any other state returns Boolean false, so callers must check the result type
                // before casting.
                return false;
            }
        }

    }
}
