// Stand-in for the NetEase IM SDK's entry point: hands out the services of the in-memory IM (LocalIm).
package com.netease.nimlib.sdk;

public class NIMClient {

    public static <T> T getService(Class<T> service) {
        return service.cast(LocalIm.get());
    }

    public static void toggleNotification(boolean on) {
        LocalIm.get().setNotificationOn(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        LocalIm.get().setNotificationConfig(config);
    }
}
