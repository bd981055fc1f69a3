package com.tallatro.maintenance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String PACKAGE_NAME = "com.tallatro.maintenance";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "origin";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.0";
}
