/*
 * Stand-in for the QQ sign-in SDK's user-info request (com.tencent.connect.UserInfo). It answers
 * "cancelled" by default; a test's or a try's own call to answerUserInfo makes it complete with the
 * user fields given there.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private static JSONObject userFields;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Makes later requests answer these fields; null makes them cancel again. */
    public static void answerUserInfo(JSONObject fields) {
        userFields = fields;
    }

    public void getUserInfo(IUiListener listener) {
        if (token.accessToken == null) {
            listener.onError(new UiError(-1, "not logged in"));
        } else if (userFields == null) {
            listener.onCancel();
        } else {
            listener.onComplete(userFields);
        }
    }
}
