package com.dalvidor.ww2.quicksdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvidor.ww2.quicksdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 133331;
  public static final String VERSION_NAME = "1.0.45.2";
}
