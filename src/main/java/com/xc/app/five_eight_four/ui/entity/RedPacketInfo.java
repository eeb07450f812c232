/*
 * Groups three strings (redEnvelopeUrl, respmsg and respstat) with a nested RequestParamsBean that
 * carries one envelopeId; every accessor only stores or returns a reference.
 */
package com.xc.app.five_eight_four.ui.entity;

public class RedPacketInfo {

    private String redEnvelopeUrl;
    /**
     * This is null until setRequestParams runs, so a call like getRequestParams().getEnvelopeId()
     * needs a null check first.
     */
    private RequestParamsBean requestParams;
    private String respmsg;
    private String respstat;

    public String getRedEnvelopeUrl() {
        return redEnvelopeUrl;
    }

    public void setRedEnvelopeUrl(String redEnvelopeUrl) {
        this.redEnvelopeUrl = redEnvelopeUrl;
    }

    public RequestParamsBean getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParamsBean requestParams) {
        this.requestParams = requestParams;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public String getRespstat() {
        return respstat;
    }

    public void setRespstat(String respstat) {
        this.respstat = respstat;
    }

    /**
     * Because this class is static and nested, it can be created without an outer RedPacketInfo
     * instance.
     */
    public static class RequestParamsBean {

        private String envelopeId;

        public String getEnvelopeId() {
            return envelopeId;
        }

        public void setEnvelopeId(String envelopeId) {
            this.envelopeId = envelopeId;
        }
    }
}
