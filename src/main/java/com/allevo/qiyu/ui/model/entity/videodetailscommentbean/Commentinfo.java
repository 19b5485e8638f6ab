/*
 * One comment held as plain strings: its id, the id of the content it belongs to, the text, the
 * creation date and the praise count. createDate and praiseNum are text, so sorting or counting
 * needs parsing by the caller, which must also handle null.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

import java.io.Serializable;

/** 视频的一条评论 */
public class Commentinfo implements Serializable {
    private String id;
    private String contentId;
    private String content;
    private String createDate;
    private String praiseNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
