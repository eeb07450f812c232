package com.xc.app.five_eight_four.ui.entity;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 好友的用户信息
 */
@HttpResponse(parser = DataParser.class)
public class UserDetailInfo {
}
