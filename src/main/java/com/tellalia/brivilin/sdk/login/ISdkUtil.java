/*
 * Contract for an SDK wrapper that AppUtils.createSdkUtil builds by reflection through a public
 * Context constructor.
 */
package com.tellalia.brivilin.sdk.login;

import android.app.Activity;

public interface ISdkUtil {
    void init();

    void start(Activity act);

    boolean exit(Activity act);

    void destroy();

    Object getSdkInstance();
}
