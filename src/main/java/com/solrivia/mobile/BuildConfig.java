package com.solrivia.mobile;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.solrivia.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String DISPLAY_MANAGER_VER = "0.2.3";
  public static final String PLATFORM_OS = "android";
}
