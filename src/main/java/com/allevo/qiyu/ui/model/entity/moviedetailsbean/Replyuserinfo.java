/*
 * Holds the nickname of the user replied to and that user's comment text as two independent
 * strings; both start null and are stored exactly as given, with no validation.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

/** 被回复的用户与其评论 */
public class Replyuserinfo implements Serializable {
    private String nickname;
    private String replyusercomment;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReplyusercomment() {
        return replyusercomment;
    }

    public void setReplyusercomment(String replyusercomment) {
        this.replyusercomment = replyusercomment;
    }
}
