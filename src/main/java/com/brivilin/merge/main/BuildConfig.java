package com.brivilin.merge.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellalia.brivilin.merge.main";
  public static final String BUILD_TYPE = "release";
}
