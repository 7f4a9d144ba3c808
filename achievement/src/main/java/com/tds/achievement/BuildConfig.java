package com.tds.achievement;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tds.achievement";
  public static final String BUILD_TYPE = "release";
  public static final int SDK_VERSION_CODE = 33003001;
  public static final String SDK_VERSION_NAME = "3.30.3";
}
