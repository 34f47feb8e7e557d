/*
 * Stand-in for the KSYun player SDK's track description: the MediaPlayer track type.
 */
package com.ksyun.media.player.misc;

public class KSYTrackInfo {

    private final int trackType;

    public KSYTrackInfo(int trackType) {
        this.trackType = trackType;
    }

    public int getTrackType() {
        return trackType;
    }
}
