package com.tellalia.app.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tellalia.brivilin.SpellConstants;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Starts the app as Android would under Robolectric, and waits for what it sends to Unity. */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric's SDK 35 LocalActivityManager stops in SdkSandboxActivityAuthority unless the
     * sandbox flag reads false; the stand-ins go back to their default answers.
     */
    public static void prepare() throws Exception {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        UnityPlayer.messages.clear();
        SpellConstants.UNITY_SEND_MESSAGE_PARAMS = "CanvasLaunch";
        Tencent.answerLogin(null, null, null);
        UserInfo.answerUserInfo(null);
        PhoneNumberAuthHelper.answer(false, null);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the protocol answer the way Unity does. */
    public static void agree(int protocol) {
        app().getSharedPreferences(app().getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putInt("kUserDefault_ProtocolIndex_Spell", protocol).commit();
    }

    public static UnityPlayerActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), UnityPlayerActivity.class.getName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on through the given time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 10 s, running the main looper, for a Unity message starting with the prefix. */
    public static String awaitMessage(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            for (String message : UnityPlayer.messages) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no Unity message " + prefix + " in " + UnityPlayer.messages);
    }
}
