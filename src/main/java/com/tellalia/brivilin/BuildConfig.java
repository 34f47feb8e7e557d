package com.tellalia.brivilin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellalia.brivilin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TxbChinese";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "8.48";
  public static final Boolean ENVIRONMENT = true;
  public static final boolean IS_COLLECT = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean IS_MERGET_KNOWLEDGE = true;
  public static final int CHANNEL_ID = 3;
  public static final String CHANNEL_TAG = "YOUR_CHANNEL_TAG";
  public static final int ENGLISH_CHANNEL_ID = 2;
  public static final String ENGLISH_CHANNEL_TAG = "YOUR_SUBJECT_CHANNEL_TAG";
  public static final int CHINESE_CHANNEL_ID = 2;
  public static final String CHINESE_CHANNEL_TAG = "YOUR_SUBJECT_CHANNEL_TAG";
  public static final int MATH_CHANNEL_ID = 2;
  public static final String MATH_CHANNEL_TAG = "YOUR_SUBJECT_CHANNEL_TAG";
  public static final String UMENG_CHANNEL_TAG = "TxbChinese";
}
