/*
 * Maps a small integer code to an Android runtime permission, then either reports it granted at
 * once or opens the system dialog. requestPermission handles one code, and requestMultiPermissions
 * handles the fixed start-up group under the shared code 100. Both read the same code-indexed
 * table. Nothing here receives the dialog's answer; the activity's own onRequestPermissionsResult
 * must handle it.
 */
package com.allevo.qiyu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests by code. A permission that is already granted is reported at once
 * through PermissionGrant; otherwise the system dialog is shown and the answer arrives in the
 * activity's onRequestPermissionsResult with the same code.
 */
public class PermissionUtils {

    /**
     * Each code is the index of its permission in requestPermissions, so 0..8 must follow that
     * array's order; inserting a permission in the middle would shift every later code.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    /**
     * 100 lies outside 0..8, so requestPermission rejects it; only requestMultiPermissions and its
     * grant callback use it.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /** Indexed by request code. */
    private static final String[] requestPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The permissions the app asks for together on first start. */
    private static final int[] multiPermissionCodes = {
            CODE_READ_PHONE_STATE,
            CODE_ACCESS_FINE_LOCATION,
            CODE_READ_EXTERNAL_STORAGE,
            CODE_WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        // Codes outside 0..8, CODE_MULTI_PERMISSION included, return silently with neither a
        // callback nor a dialog.
        if (activity == null || requestCode < 0 || requestCode >= requestPermissions.length) {
            return;
        }
        String permission = requestPermissions[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            // Asks under the permission's own code so the result can be told apart, e.g. code 4
            // asks for CAMERA and is answered with 4.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant permissionGrant) {
        if (activity == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        // Collects only the permissions still missing, so the dialog skips granted ones; with all
        // four granted no dialog appears and the callback gets 100 straight away.
        for (int code : multiPermissionCodes) {
            String permission = requestPermissions[code];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
        }
    }
}
