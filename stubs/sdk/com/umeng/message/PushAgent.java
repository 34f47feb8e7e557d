/*
 * Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent), which is not served. One
 * agent serves each application. Registration needs Umeng's push server, which cannot be reached
 * from here, so it is reported as failed; the agent remembers that it was asked.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static PushAgent agent;

    private final Context context;
    private boolean registerRequested;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (agent == null || agent.context != app) {
            agent = new PushAgent(app);
        }
        return agent;
    }

    /** Watching installed packages is a server-side statistic of the SDK; there is none here. */
    public void setPackageListenerEnable(boolean enable) {
    }

    public void register(UPushRegisterCallback callback) {
        registerRequested = true;
        callback.onFailure("-1", "push server not available");
    }

    public boolean isRegisterRequested() {
        return registerRequested;
    }
}
