package com.zenlavex.homemate.device.HopeMusic.Bean;

import com.zenlavex.homemate.model.device.music.Song;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the song list that a music player reports: the songs of the page and how many
 * songs the player holds in all.
 */
public class DeviceSongBean implements Serializable {
    private int total;
    private ArrayList<Song> musicList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Song> getMusicList() {
        return musicList;
    }

    public void setMusicList(ArrayList<Song> musicList) {
        this.musicList = musicList;
    }
}
