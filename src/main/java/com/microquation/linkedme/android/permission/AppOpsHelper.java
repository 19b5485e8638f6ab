package com.microquation.linkedme.android.permission;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * AppOpsHelper compat class
 *
 */
class AppOpsHelper {

    /**
     * Calls {@link AppOpsManager#noteOp(String, int, String)}.
     *
     * @param context
     * @param op          The operation to note.
     * @param uid         The user id of the application performing the operation.
     * @param packageName The name of the application performing the operation.
     * @return The app op mode.
     */
    public static int noteOp2(Context context, String op, int uid, String packageName) {
        // getSystemService(Class) exists only from API 23. This is reached only through
        // PermissionCompat's API 23 branch.
        return context.getSystemService(AppOpsManager.class)
                .noteOp(op, uid, packageName);
    }

    /**
     * Calls {@link AppOpsManager#noteProxyOp(String, String)}.
     *
     * @param context
     * @param op           The operation to note.
     * @param proxyPackage The name of the proxied package.
     * @return The app op mode.
     */
    public static int noteProxyOp2(Context context, String op,
                                   String proxyPackage) {
        // The op is noted for proxyPackage as being done on behalf of it by the calling app.
        return context.getSystemService(AppOpsManager.class)
                .noteProxyOp(op, proxyPackage);
    }

    /**
     * Maps a permission to its app op.
     *
     * @param permission The permission to convert to an op.
     * @return The app op associated with the permission or {@code null}.
     */
    public static String permissionToOp(String permission) {
        // Returns null for permissions that have no app op.
        return AppOpsManager.permissionToOp(permission);
    }

}
