package com.microquation.linkedme.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 权限检查器类
 *
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** A permission is not available. */
    public static final int PERMISSION_DENIED = -1;

    /** A permission is available. */
    public static final int PERMISSION_GRANTED = 0;

    /** A permission is granted, but its app op is not allowed. */
    public static final int PERMISSION_DENIED_APP_OP = -2;

    /**
     * Permission check result.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }

    /**
     * Checks whether the current process has a given permission and whether
     * the app op of that permission is allowed.
     *
     * @param context    Context for accessing resources.
     * @param permission The permission to check.
     * @return {@link #PERMISSION_GRANTED}, {@link #PERMISSION_DENIED}
     * or {@link #PERMISSION_DENIED_APP_OP}.
     */
    public static @PermissionResult
    int checkPermission(@NonNull Context context, @NonNull String permission) {
        // Checks this process with its own pid, uid and package name.
        return checkPermissionForUid(context, permission, android.os.Process.myPid(),
                android.os.Process.myUid(), context.getPackageName());
    }

    public static @PermissionResult
    int checkPermissionForUid(@NonNull Context context, @NonNull String permission,
                              int pid, int uid, String ownerPackage) {
        // The plain permission check runs first, and a denial here wins over any app op state.
        if (context.checkPermission(permission, pid, uid)
                == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }

        String op = PermissionCompat.opFromPermission(permission);

        // With no op for this permission, the grant stands. This is always the case before Android
        // M.
        if (op == null) {
            return PERMISSION_GRANTED;
        }

        // A shared uid can own several packages. Only the first listed is checked, and an empty or
        // null list means denied.
        if (ownerPackage == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            ownerPackage = packageNames[0];
        }

        // Only MODE_ALLOWED passes; MODE_IGNORED and MODE_DEFAULT both give
        // PERMISSION_DENIED_APP_OP. The op is checked by package, and the uid is not passed on.
        return PermissionCompat.checkProxyOp(context, op,
                ownerPackage) != PermissionCompat.MODE_ALLOWED
                ? PERMISSION_DENIED_APP_OP : PERMISSION_GRANTED;
    }

    /**
     * Checks whether the calling process has a given permission. Returns
     * {@link #PERMISSION_DENIED} when the caller is the current process.
     *
     * @param context        Context for accessing resources.
     * @param permission     The permission to check.
     * @param callingPackage The package name of the calling UID.
     * @return {@link #PERMISSION_GRANTED}, {@link #PERMISSION_DENIED}
     * or {@link #PERMISSION_DENIED_APP_OP}.
     */
    public static @PermissionResult
    int checkCallingPermission(@NonNull Context context, @NonNull String permission,
                               String callingPackage) {
        // Outside a binder call, the calling pid is this process, so such calls are also denied.
        if (Binder.getCallingPid() == android.os.Process.myPid()) {
            return PERMISSION_DENIED;
        }
        return checkPermissionForUid(context, permission, Binder.getCallingPid(),
                Binder.getCallingUid(), callingPackage);
    }

    /**
     * Checks whether the calling process has a given permission. If the caller
     * is the current process, its own package name is used.
     *
     * @param context    Context for accessing resources.
     * @param permission The permission to check.
     * @return {@link #PERMISSION_GRANTED}, {@link #PERMISSION_DENIED}
     * or {@link #PERMISSION_DENIED_APP_OP}.
     */
    public static @PermissionResult
    int checkSelfOrCallingPermission(@NonNull Context context,
                                     @NonNull String permission) {
        // For the own process the package name is known. Otherwise null makes
        // checkPermissionForUid look it up from the calling uid.
        String packageName = (Binder.getCallingPid() == android.os.Process.myPid())
                ? context.getPackageName() : null;
        return checkPermissionForUid(context, permission, Binder.getCallingPid(),
                Binder.getCallingUid(), packageName);
    }

}
