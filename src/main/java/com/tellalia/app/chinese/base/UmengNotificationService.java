/*
 * Receives push messages from the Umeng push service. onMessage parses the "body" extra into a
 * UMessage and branches on its display type. A notification message becomes a system notification
 * built here: on API 26 and later it uses the "custom" channel, a tap opens UnityPlayerActivity,
 * the dismiss intent comes from Umeng's handler, and the display is tracked with UTrack. A custom
 * message is parsed again with Gson, and its custom payload is posted as a sticky
 * ScanPayCallBackBean. Any exception is printed and the message is dropped.
 */
package com.tellalia.app.chinese.base;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.tellalia.app.chinese.UnityPlayerActivity;
import com.tellalia.app.chinese.bean.ScanPayCallBackBean;
import com.tellalia.app.chinese.bean.UmengMessageBean;
import com.tellalia.brivilin.R;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UmengNotificationService extends UmengMessageService {
    String TAG = UmengNotificationService.class.getSimpleName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String msg = intent.getStringExtra("body");
            Log.i(TAG, "UmengNotificationService body -------->  " + msg);
            // A null or malformed body throws here and falls to the catch below, so neither a
            // notification nor an event results.
            UMessage message = new UMessage(new JSONObject(msg));
            Log.i(TAG, "UmengNotificationService onMessage -------->  " + message);
            if (UMessage.DISPLAY_TYPE_NOTIFICATION.equals(message.display_type)) {//通知栏消息
                Log.i(TAG, "DISPLAY_TYPE_NOTIFICATION");
                handleNotificationMessage(message);
            } else if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {//自定义消息
                Log.i(TAG, "DISPLAY_TYPE_CUSTOM");
                handleCustomMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCustomMessage(String msg) {
        Gson gson = new Gson();
        // The raw string is parsed a second time with Gson, and only body.custom is forwarded, as
        // the bean's json with code 0.
        UmengMessageBean umengMessageBean = gson.fromJson(msg, UmengMessageBean.class);
        ScanPayCallBackBean mBean = new ScanPayCallBackBean();
        mBean.setCode(0);
        mBean.setJson(umengMessageBean.getBody().getCustom());
        mBean.setTag(TAG);
        EventBus.getDefault().postSticky(mBean);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel getDefaultMode(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // An app cannot change a channel's importance after creating it, so the high importance,
        // badge and vibration below apply only when "custom" does not exist yet.
        NotificationChannel defaultChannel = mNotificationManager.getNotificationChannel("custom");
        if (defaultChannel != null) {
            return defaultChannel;
        }

        NotificationChannel mNotificationChannel = new
                NotificationChannel("custom",
                "MyCustom", NotificationManager.IMPORTANCE_HIGH);
        mNotificationChannel.setShowBadge(true);//是否在桌面icon右上角展示小圆点
        mNotificationChannel.enableVibration(true);//收到消息是否震动
        mNotificationManager.createNotificationChannel(mNotificationChannel);
        return mNotificationChannel;
    }


    private void handleNotificationMessage(UMessage message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = null;

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mNotificationChannel = UmengNotificationService.getDefaultMode(this);
            builder = new Notification.Builder(this,mNotificationChannel.getId());
        }else {
             builder = new Notification.Builder(this);
        }

        builder.setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_icon)
                .setAutoCancel(true);
        // getNotification() returns the same Notification that build() would.
        Notification mNotification = builder.getNotification();


        // 获取通知的点击操作应用内跳转。
        PendingIntent pending = this.getClickPendingIntent(this, message);
        mNotification.deleteIntent = this.getDismissPendingIntent(this, message);
        // 赋值通知点击操作。
        mNotification.contentIntent = pending;
        // Distinct ids keep earlier notifications from being replaced; the int cast wraps after
        // about 24.8 days of uptime (2^31 ms), which still gives a usable id.
        int id = (int) SystemClock.elapsedRealtime();

        notificationManager.notify(id, mNotification);
        // 给到目前为止已展示的通知埋点。
        UTrack.getInstance().trackMsgShow(message, mNotification);
    }

    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        // The intent carries no extras, so a tap only opens UnityPlayerActivity in a new task.
        Intent clickIntent = new Intent(context, UnityPlayerActivity.class);
        clickIntent.setPackage(context.getPackageName());
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code taken from the current time normally differs per call, so
        // FLAG_CANCEL_CURRENT does not cancel earlier notifications' intents; FLAG_IMMUTABLE,
        // available from API 23, supplies the mutability flag that Android 12 requires.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), clickIntent, flags);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        return new UmengMessageHandler().getDismissPendingIntent(context, msg);
    }

}
