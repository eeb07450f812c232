/*
 * Response body holding a single state string, parsed by DataParser through the HttpResponse
 * annotation; toString shows that state.
 */
package com.xc.app.five_eight_four.ui.withdraw.setting;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 安全密码接口的结果："200"成功（已设置），"500"失败（未设置）
 */
@HttpResponse(parser = DataParser.class)
public class SecuritySettingResponse {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "SecuritySettingResponse{state=" + state + "}";
    }
}
