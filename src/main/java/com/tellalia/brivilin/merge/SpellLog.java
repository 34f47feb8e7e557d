/*
 * Writes messages to Logcat only while isDebugMode is set, and isApkDebugable sets that flag from
 * the application's debuggable flag.
 */
package com.tellalia.brivilin.merge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.config.VideoPlayerManager;

public class SpellLog {

    /**
     * Stays false until isApkDebugable runs, so e() prints nothing before then.
     */
    public static boolean isDebugMode = false;

    public static void e(String tag, String msg) {
        // Runs before the debug check, so every message reaches VideoPlayerManager even when
        // nothing is printed.
        VideoPlayerManager.getInstance().handleSyncTrainCommand(msg);
        if (isDebugMode) {
            Log.e(tag, msg);
        }
    }

    /**
     * 判断当前应用是否是debug状态
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            isDebugMode = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return isDebugMode;
        } catch (Exception e) {
            // Any failure while reading the application info reports false and leaves isDebugMode
            // at its previous value.
            return false;
        }
    }
}
