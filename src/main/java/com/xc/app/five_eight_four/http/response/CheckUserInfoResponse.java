package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 检查用户信息是否完善（与CheckResponse同一接口、同一应答）
 */
@HttpResponse(parser = DataParser.class)
public class CheckUserInfoResponse extends CheckResponse {
}
