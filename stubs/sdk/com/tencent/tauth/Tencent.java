/*
 * Stand-in for the QQ sign-in SDK's entry point (com.tencent.tauth.Tencent), which is not served.
 * Login answers "cancelled" by default; a test's or a try's own call to answerLogin makes it
 * complete with the openid, access token and expiry given there.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static JSONObject loginAnswer;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Makes later logins complete with these values; a null openId makes them cancel again. */
    public static void answerLogin(String openId, String accessToken, String expiresIn) throws JSONException {
        loginAnswer = openId == null ? null : new JSONObject()
                .put("openid", openId).put("access_token", accessToken).put("expires_in", expiresIn);
    }

    /** Nothing is asked of the device here, so the permission flag is not kept. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(loginAnswer);
        }
        return 0;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }
}
