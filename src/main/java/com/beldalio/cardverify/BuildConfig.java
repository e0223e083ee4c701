package com.beldalio.cardverify;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.beldalio.cardverify";
  public static final String LIBRARY_PACKAGE_NAME = "com.beldalio.cardverify";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final String CARDVERIFY_VERSION = "1.0.5142";
}
