/*
 * Uses MD5Parser rather than DataParser and holds three mutable strings: the old and new package
 * digests and the patch location.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.MD5Parser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 增量升级：新旧安装包的MD5与补丁下载地址
 */
@HttpResponse(parser = MD5Parser.class)
public class GetApkMD5Response {

    private String oldMd5;
    private String newMd5;
    /**
     * Only a location string; nothing here downloads it or compares the digests.
     */
    private String patch;

    public String getOldMd5() {
        return oldMd5;
    }

    public void setOldMd5(String oldMd5) {
        this.oldMd5 = oldMd5;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public void setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }
}
