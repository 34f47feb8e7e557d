/*
 * Stand-in for the Umeng push SDK's tracker, which reports shown notifications to Umeng's server.
 * That server cannot be reached from here, so the report is only logged.
 */
package com.umeng.message;

import android.app.Notification;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgShow(UMessage message, Notification notification) {
        Log.i("UTrack", "shown " + message.msg_id);
    }
}
