/*
 * Read-only member list with a boolean flag; each ResultBean row holds an id and a name.
 */
package com.xc.app.five_eight_four.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 群成员列表：第一个为群主
 */
public class GroupMemberResponse {

    private boolean state;
    private List<ResultBean> result;

    public boolean isState() {
        return state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Serializable, so rows can pass through Java serialization; only id has a setter, and name
     * cannot change once parsed.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }
    }
}
