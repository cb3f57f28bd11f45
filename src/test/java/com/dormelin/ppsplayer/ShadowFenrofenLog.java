// Stand-in for the player's native log encryption (libmrplayer), which this JVM host can't load: the
// log line is handed back as it is, unencrypted, as the other native log calls are no-ops here.
package com.dormelin.ppsplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(fenrofenLog.class)
public class ShadowFenrofenLog {

    @Implementation
    protected byte[] encLog(byte[] input) {
        return input;
    }
}
