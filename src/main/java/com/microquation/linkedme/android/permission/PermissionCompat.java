package com.microquation.linkedme.android.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * 权限兼容类
 *
 */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    public static final int MODE_ALLOWED = AppOpsManager.MODE_ALLOWED;

    /**
     * Mode value for an ignored operation.
     */
    public static final int MODE_IGNORED = AppOpsManager.MODE_IGNORED;

    public static final int MODE_DEFAULT = AppOpsManager.MODE_DEFAULT;

    /**
     * Chosen once at class load. From API 23 (Android M) on, calls go to AppOpsManager; before
     * that, they go to fixed defaults.
     */
    private static DefaultPermissionImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            impl = new AppOpsPermissionImpl();
        } else {
            impl = new DefaultPermissionImpl();
        }
    }

    /**
     * Notes the given operation for the uid and package.
     *
     * @param context
     * @param op          The operation to note.
     * @param uid         The user id of the application performing the operation.
     * @param packageName The name of the application performing the operation.
     * @return The app op mode; {@link #MODE_IGNORED} before Android M.
     */
    public static int checkOp(@NonNull Context context, @NonNull String op, int uid, @NonNull String packageName) {
        // On API 23 and later this notes the op, so the system records the access as well as
        // returning its mode.
        return impl.checkOp(context, op, uid, packageName);
    }

    /**
     * Notes the given operation for a proxied package.
     *
     * @param context
     * @param op           The operation to note.
     * @param proxyPackage The name of the proxied package.
     * @return The app op mode; {@link #MODE_IGNORED} before Android M.
     */
    public static int checkProxyOp(@NonNull Context context, @NonNull String op,
                                   @NonNull String proxyPackage) {
        return impl.checkProxyOp(context, op, proxyPackage);
    }

    /**
     * Maps a permission to its app op.
     *
     * @param permission The permission to convert to an op.
     * @return The app op associated with the permission or {@code null}.
     */
    public static String opFromPermission(@NonNull String permission) {
        return impl.opFromPermission(permission);
    }

    /**
     * Pre-M behaviour: every op reads as MODE_IGNORED and no permission maps to an op. Because the
     * op is null, PermissionChecker never reaches an app op check on these versions.
     */
    private static class DefaultPermissionImpl {

        public int checkOp(Context context, String op, int uid, String packageName) {
            return AppOpsManager.MODE_IGNORED;
        }

        public int checkProxyOp(Context context, String op, String proxyPackage) {
            return AppOpsManager.MODE_IGNORED;
        }

        public String opFromPermission(String permission) {
            return null;
        }
    }

    /**
     * Implementation backed by AppOpsManager, used from Android M on.
     */
    private static class AppOpsPermissionImpl extends DefaultPermissionImpl {

        @Override
        public int checkOp(@NonNull Context context, @NonNull String op, int uid, @NonNull String packageName) {
            // AppOpsHelper needs API 23, which the static block guarantees before this class is
            // picked.
            return AppOpsHelper.noteOp2(context, op, uid, packageName);
        }

        @Override
        public int checkProxyOp(@NonNull Context context, @NonNull String op,
                                @NonNull String proxyPackage) {
            return AppOpsHelper.noteProxyOp2(context, op, proxyPackage);
        }

        @Override
        public String opFromPermission(@NonNull String permission) {
            return AppOpsHelper.permissionToOp(permission);
        }
    }

}
