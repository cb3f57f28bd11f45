package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.Song;

import java.io.Serializable;

/**
 * The song a music device is playing and how far into it, as the device reports it in its
 * current-song property (parsed with Gson) or as the play screen last heard it.
 */
public class CurrentSongValue implements Serializable {
    /**
     * Play position of the song.
     */
    private int position;
    /**
     * The song, for devices that report music.
     */
    private Music music;
    /**
     * The song, for devices that report song.
     */
    private Song song;

    public CurrentSongValue() {
    }

    public CurrentSongValue(long position, Music music) {
        this.position = (int) position;
        this.music = music;
    }

    public int getPosition() {
        return position;
    }

    public Music getMusic() {
        return music;
    }

    public Song getSong() {
        return song;
    }

    @Override
    public String toString() {
        return "CurrentSongValue{position=" + position + ", music=" + music + ", song=" + song + "}";
    }
}
