// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Local music grouped by the folder it lies in.
 */
public class MusicFolder implements Serializable {
    private Map<String, List<MusicInfo>> musicFolders;

    public Map<String, List<MusicInfo>> getMusicFolders() {
        return musicFolders;
    }

    public void setMusicFolders(Map<String, List<MusicInfo>> musicFolders) {
        this.musicFolders = musicFolders;
    }
}
