package com.peldadex.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldadex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "osdk_pure";
  public static final int VERSION_CODE = 106000;
  public static final String VERSION_NAME = "1.6.0";
}
