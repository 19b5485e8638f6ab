/*
 * Serializable holder that pairs a status string with a nested Subject holding an id and a title.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

import java.io.Serializable;

/** 豆瓣用户标记的一部电影 */
public class Interests implements Serializable {
    /**
     * status is a raw String whose values this class does not check.
     */
    private String status;
    private Subject subject;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * Static nested, so a Subject can be created on its own. It must stay Serializable because
     * Interests holds it in a field.
     */
    public static class Subject implements Serializable {
        private String id;
        private String title;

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
    }
}
