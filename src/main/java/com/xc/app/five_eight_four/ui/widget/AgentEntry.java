/*
 * Plain data holder for an agent-entered record with an id, a name and a creation time kept as
 * text; it has no logic beyond getters and setters.
 */
package com.xc.app.five_eight_four.ui.widget;

/**
 * 代理录入的族谱：成员id、族谱主人姓名与创建时间
 */
public class AgentEntry {
    private long id;
    private String name;
    /**
     * Stored as a String, so no date parsing or formatting happens in this class.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
