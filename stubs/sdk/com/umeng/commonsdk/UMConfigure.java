/*
 * Stand-in for the Umeng common SDK's configuration (com.umeng.commonsdk.UMConfigure). The served
 * jar (com.umeng.umsdk:common 9.5.4) cannot load on a Java 17 VM: its classes are version 51
 * without stack map frames and fail bytecode verification. Its statistics server cannot be reached
 * from here, so the keys go nowhere. The OAID comes from the phone vendor's identifier service,
 * which this machine does not have, so it is answered empty, as on such phones, on the main
 * thread.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void getOaid(Context context, final OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(""));
    }
}
