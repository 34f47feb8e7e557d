package com.brivilin.merge.main;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.tellalia.brivilin.SpellActivity;
import com.tellalia.brivilin.merge.SpellLog;

/**
 * One-key phone login through the Aliyun SDK. A token closes the login page and goes to
 * SpellActivity.getOneKeyTokenSSuccess; a failure is only logged.
 */
public class OneKeyLoginHelper {

    public PhoneNumberAuthHelper authHelper;

    private final SpellActivity activity;

    private final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String token) {
            authHelper.quitLoginPage();
            activity.getOneKeyTokenSSuccess(token);
        }

        @Override
        public void onTokenFailed(String reason) {
            SpellLog.e("OneKeyLoginHelper", "onTokenFailed " + reason);
        }
    };

    public OneKeyLoginHelper(SpellActivity activity) {
        this.activity = activity;
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
    }

    public boolean isEnvAvailable() {
        return authHelper.checkEnvAvailable();
    }

    /**
     * The listener is set again, because a repeated login detaches it first.
     */
    public void requestLoginToken(int timeoutMs) {
        authHelper.setAuthListener(tokenListener);
        authHelper.getLoginToken(activity, timeoutMs);
    }
}
