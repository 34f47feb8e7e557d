package app.service;

import android.app.Activity;
import android.util.Log;

/**
 * Sends channel statistics events to the server at SpellSetting.ACCOUNT_SERVER. It logs through
 * Log, never SpellLog.e, whose lines come back here through handleSyncTrainCommand.
 */
public class ChannelStatistics {

    private static final String TAG = "ChannelStatistics";

    public static void reportEvent(Activity activity, String action, String info, String channelId, String channelTag) {
        AccountApi.post("/statistics/event", "action=" + AccountApi.encode(action) + "&info=" + AccountApi.encode(info)
                + "&channel_id=" + AccountApi.encode(channelId) + "&channel_tag=" + AccountApi.encode(channelTag),
                (success, message) -> {
                    if (!success) {
                        Log.e(TAG, "reportEvent failed: " + message);
                    }
                });
    }
}
