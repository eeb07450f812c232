package com.xc.app.five_eight_four.event;

/**
 * 已打开赏金记录：取消赏金提示
 */
public class CancelRPToast {
}
