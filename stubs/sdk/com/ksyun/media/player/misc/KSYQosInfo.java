/*
 * Stand-in for the KSYun player SDK's quality-of-service figures; the app only declares a field of
 * this type.
 */
package com.ksyun.media.player.misc;

public class KSYQosInfo {
}
