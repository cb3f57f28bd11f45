// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** The voice-box search answer. */
public class SearchVoiceBoxNewRsp implements Serializable {
    private SearchVoiceBoxNewData data;

    public SearchVoiceBoxNewData getData() {
        return data;
    }
}
