/*
 * Declares an empty class that holds no state or behavior.
 */
package com.zenlavex.homemate.device.music;

public class MusicCache {
}
