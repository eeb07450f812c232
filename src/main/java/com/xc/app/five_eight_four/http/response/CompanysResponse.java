/*
 * DataParser fills this with an int status and a list of JobInfo entries.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.JobInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 单位及职务：1成功，0 token验证失败，-1服务器异常，-2没有信息
 */
@HttpResponse(parser = DataParser.class)
public class CompanysResponse {

    private int state;
    /**
     * Starts null, so iterate it only after state reads 1.
     */
    private List<JobInfo> companys;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }
}
