// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** What a voice-box search looks in: song names and/or tag names. */
public class SearchRangeNewReq implements Serializable {
    private List<String> songName;
    private List<String> tagName;

    public List<String> getSongName() {
        return songName;
    }

    public void setSongName(List<String> songName) {
        this.songName = songName;
    }

    public List<String> getTagName() {
        return tagName;
    }

    public void setTagName(List<String> tagName) {
        this.tagName = tagName;
    }
}
