/*
 * DataParser builds this page of reward records: a pageCount and a list of ListBean rows, each a
 * remark, an int id and a creation-time string.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 赏金记录：pageCount为0表示没有记录
 */
@HttpResponse(parser = DataParser.class)
public class RPRecordRes {

    /**
     * 0 means no records, and list may then be null, so check this before iterating.
     */
    private int pageCount;
    private List<ListBean> list;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Mutable row; createTime stays a String and is never parsed here.
     */
    public static class ListBean {
        /** 红包渠道 */
        private String remark;
        private int redId;
        private String createTime;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getRedId() {
            return redId;
        }

        public void setRedId(int redId) {
            this.redId = redId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
