// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** An album as the voice-box search names it. */
public class AlbumForVoiceBox implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
