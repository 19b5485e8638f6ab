// Stand-in for the NetEase IM SDK: a custom (non-chat) notification with a JSON content.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
