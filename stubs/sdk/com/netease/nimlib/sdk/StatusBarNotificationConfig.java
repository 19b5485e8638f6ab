// Stand-in for the NetEase IM SDK: how a new message is announced in the status bar.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {

    public boolean ring = true;

    public boolean vibrate = true;
}
