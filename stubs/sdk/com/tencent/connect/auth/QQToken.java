/*
 * Stand-in for the QQ sign-in SDK's token (com.tencent.connect.auth.QQToken): the app id and what
 * the login gave.
 */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
