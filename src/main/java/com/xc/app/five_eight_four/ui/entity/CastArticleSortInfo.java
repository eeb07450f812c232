/*
 * Models the articles that can be cast to a screen, in three groups: the user's own articles in
 * values, friends' articles grouped per friend in friendValues, and public articles in
 * publicValues. Every article type extends ArticleBean for title, resource type, path and
 * background music path, and adds its own imgContent list whose element type extends ImgBean. The
 * empty nested subclasses give each group its own type name while sharing the same fields, so code
 * reads images the same way in any group. Going by the class note, the lists count only when state
 * is 200.
 */
package com.xc.app.five_eight_four.ui.entity;

import java.util.List;

/**
 * 可投屏展示的文章：自己的、好友的（按好友分组）和公共的；state为200时有效
 */
public class CastArticleSortInfo {

    /**
     * Response status as an int; compare it with 200 before reading any of the lists.
     */
    private int state;
    private List<ValuesBeanX> values;
    private List<FriendValuesBean> friendValues;
    private List<PublicValuesBean> publicValues;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ValuesBeanX> getValues() {
        return values;
    }

    public void setValues(List<ValuesBeanX> values) {
        this.values = values;
    }

    public List<FriendValuesBean> getFriendValues() {
        return friendValues;
    }

    public void setFriendValues(List<FriendValuesBean> friendValues) {
        this.friendValues = friendValues;
    }

    public List<PublicValuesBean> getPublicValues() {
        return publicValues;
    }

    public void setPublicValues(List<PublicValuesBean> publicValues) {
        this.publicValues = publicValues;
    }

    /**
     * 一篇文章：resType 1为图片，2为视频（path为视频地址）
     */
    public static class ArticleBean {
        private String title;
        /**
         * Only 1 and 2 are described in the note above; no meaning is given here for any other
         * value.
         */
        private int resType;
        private String path;
        /**
         * Background music path; null when never set.
         */
        private String bgmPath;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getResType() {
            return resType;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBgmPath() {
            return bgmPath;
        }

        public void setBgmPath(String bgmPath) {
            this.bgmPath = bgmPath;
        }
    }

    /**
     * 文章中的一张图片
     */
    public static class ImgBean {
        /**
         * Each image has a path, an int type and a content string; this class gives no meaning to
         * the type codes.
         */
        private String path;
        private int type;
        private String content;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 自己的文章
     */
    public static class ValuesBeanX extends ArticleBean {
        /**
         * Images of one of the user's own articles; the element type adds nothing to ImgBean.
         */
        private List<ImgContentBeanXX> imgContent;

        public List<ImgContentBeanXX> getImgContent() {
            return imgContent;
        }

        public void setImgContent(List<ImgContentBeanXX> imgContent) {
            this.imgContent = imgContent;
        }

        public static class ImgContentBeanXX extends ImgBean {
        }
    }

    /**
     * 一位好友和他的文章
     */
    public static class FriendValuesBean {
        private String name;
        /**
         * All of this friend's articles, with name labelling the group.
         */
        private List<ValuesBean> values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public void setValues(List<ValuesBean> values) {
            this.values = values;
        }

        /**
         * Has the same fields as ValuesBeanX but is declared separately under FriendValuesBean.
         */
        public static class ValuesBean extends ArticleBean {
            private List<ImgContentBean> imgContent;

            public List<ImgContentBean> getImgContent() {
                return imgContent;
            }

            public void setImgContent(List<ImgContentBean> imgContent) {
                this.imgContent = imgContent;
            }

            public static class ImgContentBean extends ImgBean {
            }
        }
    }

    /**
     * 公共文章
     */
    public static class PublicValuesBean extends ArticleBean {
        /**
         * Images of one public article, typed separately from the other two groups.
         */
        private List<ImgContentBeanX> imgContent;

        public List<ImgContentBeanX> getImgContent() {
            return imgContent;
        }

        public void setImgContent(List<ImgContentBeanX> imgContent) {
            this.imgContent = imgContent;
        }

        public static class ImgContentBeanX extends ImgBean {
        }
    }
}
