/*
 * Writes one chunk and reports its result through the given emitter.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.ObservableEmitter;

public interface ChunkWriter {
    void write(ObservableEmitter emitter, byte[] chunk);
}
