/*
 * Stand-in for the Aliyun one-key phone sign-in SDK's token listener.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String reason);
}
