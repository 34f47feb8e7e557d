/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine itself
 * is not rebuilt: this is a plain FrameLayout that shows the views the app adds to it, remembers
 * the activity it was created for, and logs and keeps every message the app sends to Unity so that
 * a run can print them and a test can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to Unity, as "object.method(text)", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        String message = gameObject + "." + method + "(" + text + ")";
        Log.i("Unity", message);
        messages.add(message);
    }

    public void addViewToPlayer(View view, boolean onTop) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (onTop) {
            view.bringToFront();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }
}
