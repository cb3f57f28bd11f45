// Stand-in for the ppsplayer SDK (native, not served): a running MP4 recording stopped early.
package com.dormelin.ppsplayer;

public interface RecordMp4InterruptListener {

    void recordMp4Interrupt(int videoId, int code);
}
