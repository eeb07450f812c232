package com.xc.app.five_eight_four.ui.entity;

/**
 * 提现信息（收款二维码、姓名、提现密码）上传或修改的结果：state为"1"成功，"0"旧密码不正确，"-1"token校验失败，"-2"服务器异常
 */
public class UpLoadQrCodeState extends RequestStateString {
}
