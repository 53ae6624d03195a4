package com.ralvelia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ConnectMe.FreeUsefulApps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comConnectMeFreeUsefulApps";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0";
}
