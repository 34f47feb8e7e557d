/*
 * Wraps the Umeng start-up calls, using the app key and channel from SpellSetting. preInit is the
 * light call made before the privacy agreement. init does the full configuration as a phone device
 * with the message secret, then registers this device for push and only logs the token or the
 * failure code. isMainProcess lets callers limit this work to the app's main process.
 */
package com.tellalia.app.chinese.umhelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.tellalia.brivilin.SpellSetting;
import com.tellalia.brivilin.merge.SpellLog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

/**
 * Umeng start-up: preInit before the privacy agreement, init and push registration after it.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, SpellSetting.UMENG_APP_KEY, SpellSetting.UMENG_CHANNEL);
    }

    public static void init(Context context) {
        UMConfigure.init(context, SpellSetting.UMENG_APP_KEY, SpellSetting.UMENG_CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, SpellSetting.UMENG_MESSAGE_SECRET);
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SpellLog.e(TAG, "push register success, deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                SpellLog.e(TAG, "push register failure, code=" + code + ", message=" + message);
            }
        });
    }

    /**
     * True when this process's name is the package name, i.e. not one of the SDKs' own processes.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the entry whose pid is this process and compares its name with the package name. A
        // process named with a suffix after the package name fails the check, and a pid missing
        // from the list gives false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
