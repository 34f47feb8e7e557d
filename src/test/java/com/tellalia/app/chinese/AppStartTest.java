/*
 * Robolectric tests of the launcher's start-up. They cover the Unity view, the storage permission
 * flow after the protocol is agreed, the network toast, the signature check, the failed-signature
 * dialog, the push start and the crash file. Each test begins from Host.prepare and starts
 * UnityPlayerActivity through Host. agreedStart stores the agreement, starts the activity and
 * checks the rationale dialog that the permission tests chain from. click presses a dialog button
 * and then idles.
 */
package com.tellalia.app.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tellalia.app.chinese.base.BaseApplication;
import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.umeng.message.PushAgent;

import app.config.VideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String STORAGE_RATIONALE = "我们需要您允许我们访问你的存储，实现自定义头像的功能上传和保存功能";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void launcherShowsUnityViewAndInitialisesManager() {
        UnityPlayerActivity activity = Host.start();

        assertSame(activity.unityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.unityPlayer.isShown());
        assertSame(activity, VideoPlayerManager.getActivity(VideoPlayerManager.getInstance()));
    }

    /** A start after the user agreed to the protocol asks for storage with its rationale. */
    private static UnityPlayerActivity agreedStart() {
        Host.agree(1);
        UnityPlayerActivity activity = Host.start();
        Host.idle();
        assertEquals(STORAGE_RATIONALE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return activity;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void cancelledPermissionDialogRequestsNothing() {
        UnityPlayerActivity activity = agreedStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertFalse(dialog.isShowing());
        // Cancelling the rationale must leave no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionNeedsNoMoreDialogs() {
        UnityPlayerActivity activity = agreedStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(STORAGE);
        // The result comes back with request code 105105 and a grant. The shadow app grants the
        // permission as well, so any check made afterwards finds it held.
        activity.onRequestPermissionsResult(105105, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();

        // The rationale is still the latest dialog, so no settings dialog opened after the grant.
        assertSame("no settings dialog", dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permissionDeniedForGoodOpensAppSettings() {
        UnityPlayerActivity activity = agreedStart();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        // A denial, with no grant on the shadow app, leads to the settings dialog. Its positive
        // button starts the app-details settings screen for this package with
        // startActivityForResult.
        activity.onRequestPermissionsResult(105105, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在打开的窗口的权限中开启存储权限，以正常使用该功能", shadowOf(settings).getMessage().toString());
        click(settings, AlertDialog.BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.tellalia.brivilin", intent.getDataString());
    }

    @Test
    public void lostNetworkShowsToast() {
        Host.start();
        // The first broadcast finds Robolectric's default active network, so no toast appears.
        // Only after the active network is set to null does the no-network toast show.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();

        assertEquals("没有监测到网络,请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureCheckNeedsTheExpectedCertificateDigest() throws Exception {
        UnityPlayerActivity activity = Host.start();
        // With no certificate and no expected digest the check fails. An empty expected digest
        // must still not match the empty digest of a missing certificate.
        assertFalse("no certificate, no expected digest", activity.checkSign());
        activity.setRealCer("");
        assertFalse("no certificate", activity.checkSign());

        // Gives the package one two-byte certificate and computes its SHA1 the same way, two
        // upper-case hex digits per byte, so getAppSignature can be compared exactly.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, (byte) 0x82})};
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(new byte[]{0x30, (byte) 0x82})) {
            sha1.append(String.format("%02X", b));
        }
        assertEquals(sha1.toString(), activity.getAppSignature("SHA1"));
        // The check passes only once the expected digest equals the actual one; a well-formed but
        // different 40-digit digest still fails.
        assertFalse("still no expected digest", activity.checkSign());
        activity.setRealCer("0123456789ABCDEF0123456789ABCDEF01234567");
        assertFalse("another digest", activity.checkSign());
        activity.setRealCer(sha1.toString());
        assertTrue(activity.checkSign());
    }

    @Test
    public void failedSignatureDialogCannotBeLeft() {
        UnityPlayerActivity activity = Host.start();

        activity.showVerifyAppSignResult();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back key must not close the failed-signature dialog, and its id_sure button stays
        // shown.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.id_sure).isShown());
    }

    @Test
    public void pushStartsOnlyAfterAgreement() throws Exception {
        Host.start();
        // A short real wait lets any background start-up run before checking that push
        // registration was not requested without the agreement.
        Thread.sleep(200);
        assertFalse(PushAgent.getInstance(Host.app()).isRegisterRequested());

        // The next process start finds the agreement stored.
        Host.agree(1);
        ((BaseApplication) Host.app()).onCreate();

        Host.until(() -> PushAgent.getInstance(Host.app()).isRegisterRequested(), "push registration");
    }

    @Test
    public void crashIsWrittenWithChannelAndHandedOn() throws Exception {
        UnityPlayerActivity activity = Host.start();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is installed before initSpellService, so the crash handler set up
        // there finds it as the default and keeps it as the handler it passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            SpellMergeHandle.initSpellService(activity, "7", "KEY");
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
            String report = new String(Files.readAllBytes(files[0].toPath()));
            // The report opens with the channel line and then holds the stack trace, and the same
            // throwable reaches the recording handler exactly once.
            assertTrue(report.startsWith("channel=7\n"));
            assertTrue(report.contains("java.lang.IllegalStateException: boom"));
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restores the earlier default handler so that later tests see it again.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
