/*
 * Names five playback actions as bare constants, with no fields or behavior.
 */
package com.zenlavex.homemate.device.music;

public enum MusicActionControl {
    previous, next, playOneSong, playAllSong, playOneSongWithProcess
}
