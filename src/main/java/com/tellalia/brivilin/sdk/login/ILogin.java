/*
 * Contract for a login handler that AppUtils.createLogin builds by reflection through a public
 * constructor taking an Activity.
 */
package com.tellalia.brivilin.sdk.login;

import android.content.Intent;

public interface ILogin {

    /**
     * Request code for matching the login result in onActivityResult.
     */
    int REQ_NOAH_LOGIN = 108;

    void Login();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void SetSdkInstance(Object obj);

}
