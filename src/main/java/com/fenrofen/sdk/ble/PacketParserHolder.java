/*
 * Holds one SoundDetectionListener packet parser, created with the holder.
 */
package com.fenrofen.sdk.ble;

public final class PacketParserHolder {
    public final SoundDetectionListener parser = new SoundDetectionListener();
}
