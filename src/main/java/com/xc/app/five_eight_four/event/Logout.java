package com.xc.app.five_eight_four.event;

/**
 * 退出登录事件
 */
public class Logout {
}
