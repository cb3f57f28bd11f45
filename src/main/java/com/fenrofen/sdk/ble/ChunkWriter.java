package com.fenrofen.sdk.ble;

import io.reactivex.b0_2;

/**
 * Starts writing one chunk and reports its outcome through emitter.
 */
public interface ChunkWriter {
    void write(b0_2 emitter, byte[] chunk);
}
