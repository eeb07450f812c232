/*
 * Parses a registration reply: list types bind the whole body as an array, and every other request
 * yields a RegisterResponse.
 */
package com.xc.app.five_eight_four.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.http.response.RegisterResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 注册时返回接口，返回注册时返回的字段
 */
public class RegisterParser implements ResponseParser {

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
            // org.json parses the body and writes it back out before fastjson binds it;
            // resultClass is ignored here, so any non-list caller receives a RegisterResponse.
            return JSON.parseObject(String.valueOf(jsonObject), RegisterResponse.class);

        }

    }
}
