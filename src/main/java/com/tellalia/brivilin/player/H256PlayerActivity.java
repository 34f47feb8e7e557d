package com.tellalia.brivilin.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ksyun.media.player.IMediaPlayer;
import com.tellalia.brivilin.merge.R;

import app.config.VideoPlayerManager;

/**
 * Lesson player with the progress bar (showVieoWithProgressCmd). It plays like the opening player
 * but broadcasts the lesson commands "complete", "return", "skip" and "videoerror", adds
 * "beginplay" when the first frame renders, and shows its skip button when
 * VideoPlayerManager.skipEnabled is set; showSkipButton can reveal it later.
 */
public class H256PlayerActivity extends H256PlayerActivityBegin {

    /** Slice data and level of the next lesson video, from VideoPlayerManager.setVideoInfo. */
    public static String pendingSlicesJson;
    public static String levelKey = "";
    public static boolean slicesEnabled;
    /** Width in px of the player panel once laid out. */
    public static int panelWidth;

    {
        commands = new String[]{"complete", "return", "skip", "videoerror"};
        final IMediaPlayer.OnInfoListener playerInfo = infoListener;
        infoListener = (mp, what, extra) -> {
            // 3 is the player's video rendering start.
            if (what == 3) {
                Intent intent = new Intent("command.playvideo");
                intent.putExtra("command", "beginplay");
                sendBroadcast(intent);
            }
            return playerInfo.onInfo(mp, what, extra);
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.player_skip_layout).setVisibility(View.VISIBLE);
        skipButton.setVisibility(VideoPlayerManager.skipEnabled ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.player_panel).addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> panelWidth = right - left);
    }
}
