/*
 * Holds static keys for analytics and social services, server hosts, and channel ids and tags for
 * each subject. The SpellApplication constructor overwrites CHANNEL_ID, CHANNEL_TAG and
 * UMENG_CHANNEL_TAG, and SpellApplication branches on CHANNEL_ID for every channel-specific
 * choice.
 */
package com.tellalia.brivilin;

public class SpellSetting {

  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
  public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

  //账号与渠道统计服务器、QQ互联接口的地址
  public static String ACCOUNT_SERVER = "https://YOUR_ACCOUNT_SERVER";
  public static String QQ_GRAPH_HOST = "https://graph.QQ.com";

  //拼音——渠道
  public static int CHANNEL_ID = 3;
  public static String CHANNEL_TAG = "MrytTX71SQtIwshAiPYdDf4-vCWtnd6t";
  public static String UMENG_CHANNEL = "官方";
  public static String UMENG_CHANNEL_TAG = "TxbChinese";

  //语文渠道信息
  public static int CHINESE_CHANNEL_ID = 2;
  public static String CHINESE_CHANNEL_TAG = "PJf8oL0Is-AYCT2lYZzReV0LNzK5Coho";

  //数学渠道信息
  public static int MATH_CHANNEL_ID = 2;
  public static String MATH_CHANNEL_TAG = "PJf8oL0Is-AYCT2lYZzReV0LNzK5Coho";

  //英语渠道信息
  public static int ENGLISH_CHANNEL_ID = 2;
  public static String ENGLISH_CHANNEL_TAG = "PJf8oL0Is-AYCT2lYZzReV0LNzK5Coho";
}
