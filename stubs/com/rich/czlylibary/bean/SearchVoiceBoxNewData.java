// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** One page of voice-box search results. */
public class SearchVoiceBoxNewData implements Serializable {
    private List<SongNewVoiceBox> result;

    public List<SongNewVoiceBox> getResult() {
        return result;
    }
}
