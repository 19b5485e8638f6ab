package com.allevo.qiyu;

public final class PermissionNames {

    /**
     * Each permission name is prefixed with the app package com.allevo.qiyu.
     */
    public static final class PermissionStrings {
        public static final String receiveMsgPermission = "com.allevo.qiyu.permission.RECEIVE_MSG";
        public static final String mipushReceivePermission = "com.allevo.qiyu.permission.MIPUSH_RECEIVE";
    }
}
