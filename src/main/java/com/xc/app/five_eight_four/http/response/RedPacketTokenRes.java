/*
 * DataParser builds this two-string status: a respstat code and respmsg text.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 红包服务的用户token：respstat为"0000"表示成功，否则respmsg为原因
 */
@HttpResponse(parser = DataParser.class)
public class RedPacketTokenRes {

    /**
     * Compare it as text with equals; parsing "0000" to an int gives 0 and drops the leading
     * zeros.
     */
    private String respstat;
    private String respmsg;

    public String getRespstat() {
        return respstat;
    }

    public void setRespstat(String respstat) {
        this.respstat = respstat;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }
}
