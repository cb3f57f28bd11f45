// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All local music at once: every song, and the songs by album, singer and folder.
 */
public class AllInfoFromLocalMusicData implements Serializable {
    private List<MusicInfo> musicInfoList;
    private List<AlbumNew> albumList;
    private List<SingerNew> artists;
    private MusicFolder musicFolder;

    public List<MusicInfo> getMusicInfoList() {
        return musicInfoList;
    }

    public void setMusicInfoList(List<MusicInfo> musicInfoList) {
        this.musicInfoList = musicInfoList;
    }

    public List<AlbumNew> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumNew> albumList) {
        this.albumList = albumList;
    }

    public List<SingerNew> getArtists() {
        return artists;
    }

    public void setArtists(List<SingerNew> artists) {
        this.artists = artists;
    }

    public MusicFolder getMusicFolder() {
        return musicFolder;
    }

    public void setMusicFolder(MusicFolder musicFolder) {
        this.musicFolder = musicFolder;
    }
}
