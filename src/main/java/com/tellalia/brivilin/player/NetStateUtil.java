/*
 * Keeps at most one connectivity receiver per Context. registerNetState drops the earlier receiver
 * for that context before registering a new one, and unregisterNetState removes and unregisters
 * it. On each CONNECTIVITY_ACTION broadcast, the receiver reads the active network and passes the
 * listener a single int state.
 */
package com.tellalia.brivilin.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports connectivity changes to a listener: NO_NETWORK (997) when there is no connected network,
 * else the ConnectivityManager type of the active one.
 */
public class NetStateUtil {

    public static final int NO_NETWORK = 997;

    /**
     * Weak keys let an entry drop out once its context is otherwise unreachable. Unregistering
     * looks the receiver up by the same context.
     */
    private static final Map<Context, BroadcastReceiver> receivers = new WeakHashMap<>();

    public interface NetChangeListener {
        void onNetStateChange(int state);
    }

    public static void registerNetState(Context context, final NetChangeListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A missing network and one that is not yet connected both map to NO_NETWORK; a
                // connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI.
                listener.onNetStateChange(info == null || !info.isConnected() ? NO_NETWORK : info.getType());
            }
        };
        unregisterNetState(context);
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterNetState(Context context) {
        // A context that never registered, or has already unregistered, has no entry, so nothing
        // is unregistered.
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
