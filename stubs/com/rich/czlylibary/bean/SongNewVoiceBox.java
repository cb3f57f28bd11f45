// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** A song found by the voice-box search: its name, singers, albums and full-song tones. */
public class SongNewVoiceBox implements Serializable {
    private String name;
    private SingerForVoiceBox[] singers;
    private AlbumForVoiceBox[] albums;
    private ToneNew[] fullSongs;

    public String getName() {
        return name;
    }

    public SingerForVoiceBox[] getSingers() {
        return singers;
    }

    public AlbumForVoiceBox[] getAlbums() {
        return albums;
    }

    public ToneNew[] getFullSongs() {
        return fullSongs;
    }
}
