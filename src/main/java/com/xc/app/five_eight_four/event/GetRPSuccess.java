package com.xc.app.five_eight_four.event;

/**
 * 红包领取成功事件
 */
public class GetRPSuccess {
}
