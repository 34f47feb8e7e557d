/*
 * Stand-in for the KSYun player SDK's stream metadata (com.ksyun.media.player.KSYMediaMeta).
 */
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {

    private final Bundle meta;

    private KSYMediaMeta(Bundle meta) {
        this.meta = meta;
    }

    public static KSYMediaMeta parse(Bundle meta) {
        return meta == null ? null : new KSYMediaMeta(meta);
    }

    public int getConnectTime() {
        return meta.getInt("connect_time");
    }

    public int getAnalyzeDnsTime() {
        return meta.getInt("analyze_dns_time");
    }
}
