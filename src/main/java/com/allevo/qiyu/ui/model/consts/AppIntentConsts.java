/*
 * Four string key constants for a shared topic's full title, URL, author and content.
 */
package com.allevo.qiyu.ui.model.consts;

public class AppIntentConsts {
    public static final String ShareTopicFullTitle = "share_topic_full_title";
    public static final String ShareTopicFullUrl = "share_topic_full_url";
    public static final String ShareTopicFullAuthor = "share_topic_full_author";
    public static final String ShareTopicFullContent = "share_topic_full_content";
}
