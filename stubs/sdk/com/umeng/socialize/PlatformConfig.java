/*
 * Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig). The keys
 * are for the WeChat and QQ apps, which this stand-in does not reach, so they are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
