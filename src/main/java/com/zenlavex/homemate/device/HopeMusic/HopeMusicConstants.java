package com.zenlavex.homemate.device.HopeMusic;

/**
 * Declares no members; final, so it cannot be extended.
 */
public final class HopeMusicConstants {
}
