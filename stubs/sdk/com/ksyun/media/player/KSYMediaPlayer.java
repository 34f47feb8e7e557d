/*
 * Stand-in for the KSYun player SDK's player (com.ksyun.media.player.KSYMediaPlayer): it hands
 * every call on to android.media.MediaPlayer and adapts that player's listeners to IMediaPlayer's.
 */
package com.ksyun.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }

    final MediaPlayer player = new MediaPlayer();

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    KSYTrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        KSYTrackInfo[] result = new KSYTrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            result[i] = new KSYTrackInfo(tracks[i].getTrackType());
        }
        return result;
    }

    void setOnPreparedListener(OnPreparedListener l) {
        player.setOnPreparedListener(mp -> l.onPrepared(this));
    }

    void setOnCompletionListener(OnCompletionListener l) {
        player.setOnCompletionListener(mp -> l.onCompletion(this));
    }

    void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(mp -> l.onSeekComplete(this));
    }

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> l.onVideoSizeChanged(this, width, height, 1, 1));
    }

    void setOnErrorListener(OnErrorListener l) {
        player.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
    }

    void setOnInfoListener(OnInfoListener l) {
        player.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
    }

    void setOnTimedTextListener(OnTimedTextListener l) {
        player.setOnTimedTextListener((mp, text) -> l.onTimedText(this, text == null ? null : text.getText()));
    }
}
