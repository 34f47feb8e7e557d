/*
 * Holds app-wide static defaults: a channel id and tag stored as strings, feature switches, a
 * Unity message parameter, and package names of related apps. Fields that are not final can be
 * reassigned at runtime by any caller.
 */
package com.tellalia.brivilin;

public class SpellConstants {

  /**
   * String form of the channel id; SpellSetting.CHANNEL_ID holds the same default as an int.
   */
  public static String ChannelId = "3";
  public static String ChannelTag = "MrytTX71SQtIwshAiPYdDf4-vCWtnd6t";

  public static boolean enableDebug = true;
  public static boolean httpServiceOpen = true;
  public static boolean isSingleSpell = true;

  public static String UNITY_SEND_MESSAGE_PARAMS = "CanvasLaunch";

  //包名
  public static final String Wo_Subfix = "_wo";
  public static final String Spell_Package = "com.tellalia.brivilin";
  public static final String Chinies_Package = "com.tellalia.app.chinese";
  public static final String English_Package = "com.tellalia.app.english";
  public static final String Math_Package = "com.tellalia.app.math";
  public static final String Tuxiaobei_Package = "com.yixun.org";

  public static boolean isEnterSpell = false;
}
