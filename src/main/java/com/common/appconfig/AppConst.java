/*
 * Holds a fixed string code that other code reads as the platform identifier.
 */
package com.common.appconfig;

public class AppConst {
    /**
     * 用于标记访问来源
     */
    public static final String platform="21";
}
