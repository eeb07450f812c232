/*
 * Latest release information filled through VersionParser, as the annotation names. versionCode is
 * an int that can be compared with the installed package's version code, and the two flags default
 * to false when absent.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.VersionParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器最新APK版本信息
 */
@HttpResponse(parser = VersionParser.class)
public class VersionResponse {

    /**
     * Defaults to 0 when missing, which is never higher than an installed version code.
     */
    private int versionCode;
    private String content;
    /**
     * Download location of the APK as a raw string.
     */
    private String downPath;
    /**
     * Defaults to false, so a reply without the flag is treated as an optional update.
     */
    private boolean forceUpdate;
    /**
     * Defaults to false when the reply omits it.
     */
    private boolean cover;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }
}
