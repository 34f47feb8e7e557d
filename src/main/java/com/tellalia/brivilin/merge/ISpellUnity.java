package com.tellalia.brivilin.merge;

/**
 * The host app's side of the bridge: VideoPlayerManager calls it by method name, e.g.
 * "weChatShare" or "qqShare" with their share parameters.
 */
public interface ISpellUnity {
    void call(String method, String[] params);
}
