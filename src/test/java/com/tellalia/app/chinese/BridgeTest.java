/*
 * Tests the Java side of the Unity bridge under Robolectric: each test resets shared static state
 * through Host.prepare, points the account server at a local ReplacementServer, launches
 * UnityPlayerActivity and checks what reached Unity in UnityPlayer.messages, the player prefs, or
 * the events the server recorded. setUp and tearDown create and stop one server per test.
 */
package com.tellalia.app.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tellalia.brivilin.SpellApplication;
import com.tellalia.brivilin.SpellSetting;
import com.tellalia.brivilin.merge.SpellLog;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The address goes into the static SpellSetting.ACCOUNT_SERVER before any test calls
        // Host.start, so the app's statistics requests reach this test's server.
        server = new ReplacementServer(0);
        SpellSetting.ACCOUNT_SERVER = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This is the same prefs file Host.agree writes to, so values set here are seen by the
     * activity as Unity's stored settings.
     */
    private SharedPreferences playerPrefs() {
        return Host.app().getSharedPreferences(Host.app().getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    @Test
    public void syncTrainLinesReachStatisticsWithTheSpellChannel() throws Exception {
        Host.start();
        // The second and third arguments come back as channel_id "5" and channel_tag "TAG5" in the
        // event checked below.
        SpellMergeHandle.setPlaySpell("1", "5", "TAG5");
        // This line lacks "SyncTrain", and the expected info leaves it out.
        SpellLog.e("train", "dispatch without the tag");
        SpellLog.e("train", "SyncTrain testIndex=2");
        SpellLog.e("train", "SyncTrain read");
        SpellLog.e("train", "SyncTrain dispatch3");
        // Only one event is expected, and its info is the three lines before this one joined by ",
        // ", so "SyncTrain dispatch1" is not part of it.
        SpellLog.e("train", "SyncTrain dispatch1");

        Host.until(() -> !server.events.isEmpty(), "a statistics event");
        // The extra wait gives a second event time to arrive, so the size check below would catch
        // a duplicate.
        Thread.sleep(300);
        assertEquals(1, server.events.size());
        Map<String, String> event = server.events.get(0);
        assertEquals("Spell Synchronous Training com.tellalia.brivilin", event.get("action"));
        assertEquals("SyncTrain testIndex=2, SyncTrain read, SyncTrain dispatch3", event.get("info"));
        assertEquals("5", event.get("channel_id"));
        assertEquals("TAG5", event.get("channel_tag"));
    }

    @Test
    public void channelInfoIsTheOneBaseApplicationSet() throws Exception {
        UnityPlayerActivity activity = Host.start();

        JSONObject info = new JSONObject(activity.getChannelInfo());
        assertEquals(3, info.getInt("spell_channel_id"));
        assertEquals("YOUR_SPELL_APP_KEY", info.getString("spell_channel_tag"));
        // The expected values are the ones the test name says BaseApplication set: spell id 3 with
        // its tag, and chinese id 2.
        assertEquals(2, info.getInt("chinese_channel_id"));
        SpellApplication.getInstance().setChannelPraams();
        // The id and tag reach CanvasSplash joined by '$', as in "3$YOUR_SPELL_APP_KEY".
        assertEquals("[CanvasSplash.setChannelPraams(3$YOUR_SPELL_APP_KEY)]", UnityPlayer.messages.toString());
        assertEquals("TxbChinese", SpellMergeHandle.GetUmConfigTag());
    }

    @Test
    public void launchSceneFlagClearsParentPasswordWithoutUserAndSwitchesTarget() {
        UnityPlayerActivity activity = Host.start();
        // Password and type are stored before the flag is set; with no UserDefault_UserToken_Spell
        // stored, flag "1" empties the password and sets the type from 2 to 1.
        playerPrefs().edit().putString("kUserSetting_ParentalVerificationPassword", "2468")
                .putInt("kUserSetting_ParentalVerificationType", 2).commit();

        activity.setLaunchSceneFlag("1");
        assertEquals("", playerPrefs().getString("kUserSetting_ParentalVerificationPassword", null));
        assertEquals(1, playerPrefs().getInt("kUserSetting_ParentalVerificationType", 0));

        // Once a user token is stored, the same flag leaves the password "2468" in place.
        playerPrefs().edit().putString("UserDefault_UserToken_Spell", "user")
                .putString("kUserSetting_ParentalVerificationPassword", "2468").commit();
        // The flag picks the Unity target of guestLogin: after "1" it goes to CanvasLaunch, after
        // "0" to LaunchUIObject, as the message list below shows.
        activity.setLaunchSceneFlag("1");
        activity.guestLogin();
        activity.setLaunchSceneFlag("0");
        activity.guestLogin();

        assertEquals("2468", playerPrefs().getString("kUserSetting_ParentalVerificationPassword", null));
        assertEquals("[CanvasLaunch.GuestLogin(), LaunchUIObject.GuestLogin()]", UnityPlayer.messages.toString());
    }

    @Test
    public void agreedStartSavesDeviceTokensAndFetchesOaidForItsChannels() throws Exception {
        // Both the protocol answer and the OAID flag are set before start, because the start path
        // reads them.
        Host.agree(1);
        SpellApplication.getInstance().setOaidOpenFlag(1);
        UnityPlayerActivity activity = Host.start();

        String token = playerPrefs().getString("UserDefault_PushToken_Spell", "");
        // The push token is 32 lowercase hex characters, and the scan token is stored with the
        // same value.
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertEquals(token, playerPrefs().getString("UserDefault_ScanToken_Spell", ""));
        assertEquals(Build.MODEL + "$" + token, activity.getDeviceParams());
        // The request is sent asynchronously, so the test polls for it with awaitMessage rather
        // than reading the list at once.
        assertEquals("SpellChannel.RequestOppoActivate(00000000-0000-0000-0000-000000000000)",
                Host.awaitMessage("SpellChannel.RequestOppoActivate"));
    }
}
