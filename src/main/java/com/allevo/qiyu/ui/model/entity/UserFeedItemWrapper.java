/*
 * Wraps one UserFeedItem with display extras: a flag saying whether a time label should be shown,
 * and up to three text lines for that label. The public fields and the getters and setters reach
 * the same state, so a change made through either one is seen by both. Nothing here computes the
 * lines.
 */
package com.allevo.qiyu.ui.model.entity;

public class UserFeedItemWrapper {
    public UserFeedItem userFeedItem;
    /**
     * Starts false, so a new wrapper shows no time until setShowTime(true) is called.
     */
    public boolean showTime = false;
    /**
     * Stays null until assigned, so readers must handle a wrapper that has no lines set.
     */
    public TimeShowLines timeLines;

    public UserFeedItemWrapper(UserFeedItem userFeedItem) {
        this.userFeedItem = userFeedItem;
    }

    public UserFeedItem getUserFeedItem() {
        return userFeedItem;
    }

    public void setUserFeedItem(UserFeedItem userFeedItem) {
        this.userFeedItem = userFeedItem;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public TimeShowLines getTimeLines() {
        return timeLines;
    }

    public void setTimeLines(TimeShowLines timeLines) {
        this.timeLines = timeLines;
    }

    /**
     * Three plain string slots, any of which may be null; toString prints a null slot as the text
     * "null".
     */
    public static class TimeShowLines {
        public String firstLine;
        public String secondLine;
        public String thirdLine;

        @Override
        public String toString() {
            return "[firstLine=" + firstLine + ", secondLine="
                    + secondLine + ", thirdLine=" + thirdLine + "]";
        }
    }
}
