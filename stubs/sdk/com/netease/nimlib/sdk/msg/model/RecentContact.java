// Stand-in for the NetEase IM SDK: one conversation in the recent-contacts list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();

    SessionTypeEnum getSessionType();
}
