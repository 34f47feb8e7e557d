/*
 * Tests the QQ, WeChat and one-key phone login flows. Before launch, Tencent, UserInfo and
 * PhoneNumberAuthHelper are told what to answer; Host.prepare resets them to no answer. The QQ
 * graph host points at a local ReplacementServer for the union id lookup. Results are read from
 * Unity messages and Robolectric's toast record.
 */
package com.tellalia.app.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tellalia.brivilin.SpellSetting;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        server = new ReplacementServer(0);
        // This must be set before the login runs so the union id request goes to the local server,
        // whose reply unionIdFor("TOKEN1") predicts.
        SpellSetting.QQ_GRAPH_HOST = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qqLoginSendsUserInfoWithUnionIdFromGraphServer() throws Exception {
        Tencent.answerLogin("OPENID1", "TOKEN1", "7776000");
        UserInfo.answerUserInfo(new JSONObject().put("nickname", "小明").put("gender", "男"));
        UnityPlayerActivity activity = Host.start();

        activity.showQQLogin();

        // Fields are comma-separated key=value pairs, with empty fields between gender and
        // unionid.
        assertEquals("CanvasLaunch.LoginQQCallBack(openid=OPENID1,nickname=小明,gender=男,,,,,,,unionid="
                + ReplacementServer.unionIdFor("TOKEN1") + ")", Host.awaitMessage("CanvasLaunch.LoginQQCallBack("));
    }

    @Test
    public void qqLoginCancelledSendsFail() throws Exception {
        // No login answer is set here, so Host.prepare's null answer applies and showQQLogin
        // reports LoginQQFail with "登录失败".
        UnityPlayerActivity activity = Host.start();

        activity.showQQLogin();
        Host.idle();

        assertEquals("[CanvasLaunch.LoginQQFail(登录失败)]", UnityPlayer.messages.toString());
    }

    @Test
    public void wxNotInstalledToastsAndRefusesTheAuthRequest() {
        UnityPlayerActivity activity = Host.start();

        // isWxInstalled returns 0 here and also shows the "未检测到微信程序" toast checked next; after
        // that, showWxLogin sends Unity nothing.
        assertEquals(0, activity.isWxInstalled());
        assertEquals("未检测到微信程序", ShadowToast.getTextOfLatestToast());
        activity.showWxLogin();
        Host.idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void oneKeyLoginSendsTokenWhenAvailable() throws Exception {
        Host.agree(1);
        PhoneNumberAuthHelper.answer(true, "TOKEN-XYZ");
        UnityPlayerActivity activity = Host.start();

        // The token is checked right after the call without polling, so it reaches Unity during
        // oneKeyPhoneLogin.
        assertTrue(activity.oneKeyPhoneLogin());
        assertTrue(UnityPlayer.messages.contains("CanvasLaunch.LoginOneKeyCallBack(TOKEN-XYZ)"));
    }

    @Test
    public void oneKeyLoginRefusedWithoutEnvironmentOrHelper() {
        // Two refusals: with the protocol agreed but the helper left at prepare's failing answer,
        // and with a succeeding helper but protocol 0 stored over the earlier 1.
        Host.agree(1);
        assertFalse(Host.start().oneKeyPhoneLogin());

        Host.agree(0);
        PhoneNumberAuthHelper.answer(true, "TOKEN-XYZ");
        assertFalse(Host.start().oneKeyPhoneLogin());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
