/*
 * Adds a result, holding the payment code and the real name, to the inherited state code. result
 * stays null until it is set, so check state before reading it.
 */
package com.xc.app.five_eight_four.ui.entity;

/**
 * 提现信息查询：state为"0"未上传，"1"已上传（result为收款二维码和姓名），"-1"/"-2"异常
 */
public class UpQrCodeInfo extends RequestStateString {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Two strings: qrCode for the collection code and realName for the holder's name.
     */
    public static class ResultBean {

        private String qrCode;
        private String realName;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
