/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zenlavex.homemate.device.music;

public class MusicPlaceholder {

}
