// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** A song: its name, singers, albums and full-song tones. */
public class SongNew implements Serializable {
    private String name;
    private SingerNew[] singers;
    private AlbumNew[] albums;
    private ToneNew[] fullSongs;

    public String getName() {
        return name;
    }

    public SingerNew[] getSingers() {
        return singers;
    }

    public AlbumNew[] getAlbums() {
        return albums;
    }

    public ToneNew[] getFullSongs() {
        return fullSongs;
    }
}
