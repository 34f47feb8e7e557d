package com.tellalia.app.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: Android creates BaseApplication, then launches UnityPlayerActivity; this
 * prints what is on screen and what the app sent to Unity. Not part of the test run:
 * mvn -q test -Dtest=StartApp [-Dprotocol=1 to start with the privacy protocol agreed]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Host.agree(Integer.getInteger("protocol", 0));
        System.out.println("Application: " + Host.app().getClass().getName());

        UnityPlayerActivity activity = Host.start();
        Host.idleFor(1000);

        System.out.println("Launched: " + activity.getClass().getName() + ", Unity view on screen: " + activity.unityPlayer.isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        System.out.println("Sent to Unity: " + UnityPlayer.messages);
    }
}
