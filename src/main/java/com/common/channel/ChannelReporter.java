package com.common.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.common.system.MainApplication;

/**
 * The distribution channel the package was built for: the manifest meta-data UMENG_CHANNEL, or
 * "default" when the package names none.
 */
public class ChannelReporter {

    private static final String META_CHANNEL = "UMENG_CHANNEL";

    private static final String DEFAULT_CHANNEL = "default";

    private static String sChannel;

    public static synchronized String getChannel() {
        if (sChannel == null) {
            String channel = null;
            try {
                ApplicationInfo info = MainApplication.getContext().getPackageManager()
                        .getApplicationInfo(MainApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get(META_CHANNEL);
                    channel = value == null ? null : String.valueOf(value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no channel
            }
            sChannel = (channel == null || channel.length() == 0) ? DEFAULT_CHANNEL : channel;
        }
        return sChannel;
    }

    /** The channel sent to the server as channelId. */
    public static String getChannelId() {
        return getChannel();
    }
}
