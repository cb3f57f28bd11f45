// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of findSongByMusicSheetId: the music of a song sheet. */
public class QuerySheetMusicInfo extends Result {
    private List<MusicInfo> musicInfos;

    public List<MusicInfo> getMusicInfos() {
        return musicInfos;
    }
}
