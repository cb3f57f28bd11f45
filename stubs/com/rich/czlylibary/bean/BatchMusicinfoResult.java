// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of batchFindMusicInfoByid. */
public class BatchMusicinfoResult extends Result {
    private SearchVoiceBoxNewRsp searchVoiceBox;
    private List<MusicInfo> musicInfos;

    public SearchVoiceBoxNewRsp getSearchVoiceBox() {
        return searchVoiceBox;
    }

    public List<MusicInfo> getMusicInfos() {
        return musicInfos;
    }
}
