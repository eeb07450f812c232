/*
 * Binds a news response with fastjson: for a List result it reads the "newsList" array, and
 * otherwise the whole body goes to the requested class.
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
 * 新闻列表解析类
 */
public class NewsParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String resultJson) throws Throwable {

        // 判断类型是否为List
        if (resultClass == List.class) {
            // For List<Item>, Item is the declared type's first type argument; if "newsList" is
            // absent, getJSONArray throws JSONException.
            return JSON.parseArray(new JSONObject(resultJson).getJSONArray("newsList").toString(),
                    (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0));
        } else {
            return JSON.parseObject(resultJson, resultClass);
        }
    }
}
