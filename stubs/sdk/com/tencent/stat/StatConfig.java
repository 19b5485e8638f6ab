// Stand-in for the Tencent MTA stat SDK's settings: keeps the debug flag and the install channel.
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable;
    private static String installChannel;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
