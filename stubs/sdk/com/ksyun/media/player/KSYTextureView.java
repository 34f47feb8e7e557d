/*
 * Stand-in for the KSYun player SDK's video view (com.ksyun.media.player.KSYTextureView): a
 * TextureView that hands every call on to android.media.MediaPlayer through KSYMediaPlayer. The
 * SDK's own network buffering, decoder, background and message settings have no MediaPlayer
 * counterpart and are ignored.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;

public class KSYTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private final KSYMediaPlayer mediaPlayer = new KSYMediaPlayer();

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mediaPlayer.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void release() {
        mediaPlayer.release();
    }

    public void seekTo(long ms) {
        mediaPlayer.seekTo(ms);
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public KSYTrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    /** The stream's timing figures; a local file has none, so they read as 0. */
    public Bundle getMediaMeta() {
        return new Bundle();
    }

    /** Pans the picture by the given offset in pixels. */
    public void moveVideo(float dx, float dy) {
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
    }

    public void runInBackground(boolean keepAudio) {
    }

    public void runInForeground() {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int megabytes) {
    }

    public void setTimeout(int prepareSeconds, int readSeconds) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mediaPlayer.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mediaPlayer.setOnCompletionListener(l);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mediaPlayer.setOnBufferingUpdateListener(l);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mediaPlayer.setOnSeekCompleteListener(l);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mediaPlayer.setOnVideoSizeChangedListener(l);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mediaPlayer.setOnErrorListener(l);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mediaPlayer.setOnInfoListener(l);
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener l) {
        mediaPlayer.setOnTimedTextListener(l);
    }

    public void setOnMessageListener(IMediaPlayer.OnMessageListener l) {
    }
}
