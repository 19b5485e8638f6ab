/*
 * Serializable entry for a subject list, with an id, a title, a logo and a comment count. It also
 * holds a nested HotSubject that repeats the id, title and logo shape.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Subjectlist implements Serializable {

    private String id;
    private String title;
    private String logo;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int commentCount;
    /**
     * A second, separate set of id, title and logo; nothing ties it to the outer fields, so the
     * two can name different subjects, and it is null unless set.
     */
    private HotSubject subject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public HotSubject getSubject() {
        return subject;
    }

    public void setSubject(HotSubject subject) {
        this.subject = subject;
    }

    /**
     * Serializable, which Java serialization needs whenever the outer Subjectlist is written out
     * with a non-null subject.
     */
    public static class HotSubject implements Serializable {

        private String id;
        private String title;
        private String logo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
