package com.tellalia.app.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tellalia.brivilin.SpellApplication;
import com.tellalia.brivilin.SpellConstants;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import app.config.VideoPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as Android would under Robolectric, and waits for what it sends to Unity. */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric's SDK 35 LocalActivityManager stops in SdkSandboxActivityAuthority unless the
     * sandbox flag reads false. The Unity bridge starts afresh, as in a new process, and the
     * stand-ins go back to their default answers.
     */
    public static void prepare() throws Exception {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        ReflectionHelpers.setStaticField(VideoPlayerManager.class, "instance", null);
        UnityPlayer.messages.clear();
        SpellConstants.UNITY_SEND_MESSAGE_PARAMS = "CanvasLaunch";
        SpellApplication.getInstance().setOaidOpenFlag(0);
        Tencent.answerLogin(null, null, null);
        UserInfo.answerUserInfo(null);
        PhoneNumberAuthHelper.answer(false, null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the protocol answer the way Unity does. */
    public static void agree(int protocol) {
        app().getSharedPreferences(app().getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putInt("kUserDefault_ProtocolIndex_Spell", protocol).commit();
    }

    /** The launcher activity created, started and resumed, as Android starts it. */
    public static ActivityController<UnityPlayerActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), UnityPlayerActivity.class.getName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
    }

    public static UnityPlayerActivity start() {
        return launch().get();
    }

    /**
     * Robolectric reports every window as gone (getWindowVisibility() == GONE), so drawables that
     * start when shown never start; a real window is visible once shown.
     */
    public static void visible(Window window) {
        window.getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on through the given time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 10 s, running the main looper on 50 ms at a time, until the condition holds. */
    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; Unity got " + UnityPlayer.messages);
    }

    /** Waits for a Unity message starting with the prefix and returns it. */
    public static String awaitMessage(String prefix) throws InterruptedException {
        until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(prefix)), prefix);
        return UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).findFirst().get();
    }
}
