package com.allevo.qiyu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allevo.qiyu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Development";
  public static final int VERSION_CODE = 1131;
  public static final String VERSION_NAME = "3.5.2";
  public static final boolean ENABLE_LOGGING = false;
}
