/*
 * Stand-in for the Umeng push SDK's message handler: the pending intent that reports a dismissed
 * notification, as a broadcast to this app carrying the message id.
 */
package com.umeng.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public static final String ACTION_DISMISS = "com.umeng.message.ACTION_DISMISS";

    public PendingIntent getDismissPendingIntent(Context context, UMessage message) {
        Intent intent = new Intent(ACTION_DISMISS).setPackage(context.getPackageName()).putExtra("msg_id", message.msg_id);
        return PendingIntent.getBroadcast(context, message.msg_id.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
