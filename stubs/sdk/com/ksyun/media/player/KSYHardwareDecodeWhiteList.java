/*
 * Stand-in for the KSYun player SDK's hardware-decoder white list, which the SDK fetches from its
 * vendor's server. That list cannot be had here, so it never reaches its ready state (12) and no
 * codec is listed: the player keeps MediaPlayer's own decoder choice.
 */
package com.ksyun.media.player;

public class KSYHardwareDecodeWhiteList {

    private static final KSYHardwareDecodeWhiteList INSTANCE = new KSYHardwareDecodeWhiteList();

    public static KSYHardwareDecodeWhiteList getInstance() {
        return INSTANCE;
    }

    public int getCurrentStatus() {
        return 0;
    }

    public boolean supportHardwareDecodeH264() {
        return false;
    }

    public boolean supportHardwareDecodeH265() {
        return false;
    }
}
