/*
 * Binds a JSON body with fastjson: list results come from its "data" array, and anything else
 * comes from the whole body.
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
public class DataParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String resultJson) throws Throwable {

        // 判断类型是否为List
        if (resultClass == List.class) {
            // For List<Foo>, the element class Foo is the declared type's first type argument; a
            // body lacking "data" makes getJSONArray throw JSONException.
            return JSON.parseArray(new JSONObject(resultJson).getJSONArray("data").toString(),
                    (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0));
        } else {
            // Non-list results bind the whole body.
            return JSON.parseObject(resultJson, resultClass);
        }
    }
}
