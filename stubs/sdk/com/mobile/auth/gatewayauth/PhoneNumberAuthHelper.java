/*
 * Stand-in for the Aliyun one-key phone sign-in SDK (com.mobile.auth.gatewayauth), which is not
 * served. By default the environment is "not available" and a token request fails; a test's or a
 * try's own call to answer makes the environment available and gives the token that a request
 * then hands to the listener.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {

    private static boolean envAvailable;
    private static String loginToken;

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Sets what later checks and token requests answer. */
    public static void answer(boolean available, String token) {
        envAvailable = available;
        loginToken = token;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public boolean checkEnvAvailable() {
        return envAvailable;
    }

    public void getLoginToken(Context context, int timeoutMs) {
        if (listener == null) {
            return;
        }
        if (envAvailable && loginToken != null) {
            listener.onTokenSuccess(loginToken);
        } else {
            listener.onTokenFailed("one-key sign-in is not available");
        }
    }

    /** No login page is shown by this stand-in, so there is nothing to close. */
    public void quitLoginPage() {
    }
}
