// Stand-in for the Qiyu customer-service SDK: hears changes of the unread service messages count.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
