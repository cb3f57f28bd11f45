package com.fenrofen.sdk.listener;

/**
 * Told when recording to MP4 is interrupted.
 */
public interface FenrofenDeviceRecordMp4Listener {
    void recordMp4Interrupt(int code, int reason);
}
