/*
 * Holds one comment on an article: its text, date, the commenting user's id, name and icon URL,
 * and an AuthorInfo. When the comment answers another one, it also holds the replied-to user's
 * name and comment. Two flags mark whether the commenter is the writer and whether the entry is a
 * reply. It is Serializable, so a non-null AuthorInfo must be serializable too.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import com.allevo.qiyu.ui.model.entity.AuthorInfo;

import java.io.Serializable;

public class Comments implements Serializable{

    private String commentReplyusername;
    private String commentReplyusercomment;
    /**
     * Stored as a long and never converted here; its unit is set by whoever fills it.
     */
    private long commentDate;
    private boolean isWriter;
    private boolean isReply;
    private String commentInfo;
    private String commentUserID;
    private String commentUserIconURL;
    private String commentUserName;
    private AuthorInfo authorInfo;

    /**
     * The getter is isReply but the setter is setIsReply, so code that sets the flag must call
     * setIsReply by that exact name.
     */
    public boolean isReply() {
        return isReply;
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    public String getCommentReplyusername() {
        return commentReplyusername;
    }

    public void setCommentReplyusername(String commentReplyusername) {
        this.commentReplyusername = commentReplyusername;
    }

    public String getCommentReplyusercomment() {
        return commentReplyusercomment;
    }

    public void setCommentReplyusercomment(String commentReplyusercomment) {
        this.commentReplyusercomment = commentReplyusercomment;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public boolean isWriter() {
        return isWriter;
    }

    /**
     * Same pattern as isReply: the flag is read through isWriter and written through setIsWriter.
     */
    public void setIsWriter(boolean isWriter) {
        this.isWriter = isWriter;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(long commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(String commentUserID) {
        this.commentUserID = commentUserID;
    }

    public String getCommentUserIconURL() {
        return commentUserIconURL;
    }

    public void setCommentUserIconURL(String commentUserIconURL) {
        this.commentUserIconURL = commentUserIconURL;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }
}
