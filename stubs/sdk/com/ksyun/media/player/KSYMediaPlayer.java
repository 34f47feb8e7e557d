/*
 * Stand-in for the KSYun player SDK's player (com.ksyun.media.player.KSYMediaPlayer): it hands
 * every call on to android.media.MediaPlayer and adapts that player's listeners to IMediaPlayer's.
 * Like the SDK's player, it takes playback calls before it is prepared without an error: they are
 * not handed on until then.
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

    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private OnPreparedListener preparedListener;

    KSYMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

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

    void prepareAsync() {
        player.prepareAsync();
    }

    void start() {
        if (prepared) player.start();
    }

    void pause() {
        if (prepared) player.pause();
    }

    void seekTo(long ms) {
        if (prepared) player.seekTo((int) ms);
    }

    long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    void setVideoScalingMode(int mode) {
        if (prepared) player.setVideoScalingMode(mode);
    }

    void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    void release() {
        prepared = false;
        player.release();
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
        preparedListener = l;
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
        // Always reports a 1:1 sample aspect ratio, because android.media.MediaPlayer's size
        // callback gives only width and height, unlike IMediaPlayer's callback, which has room for
        // both ratio terms.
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
