package com.fenrofen.sdk.bean;

/**
 * Audio encodings a camera can take for voice talk. bitIndex is the bit of the device's "auf"
 * capability that announces the encoding; the highest priority among the announced ones is used.
 */
public enum VoiceEncodeType {
    G711A(0, 1),
    G711U(1, 2),
    AAC(2, 3),
    OPUS(3, 4);

    /** Used when the device announces no encoding the app knows. */
    public static final VoiceEncodeType DEFAULT = G711A;

    public final int bitIndex;
    public final int priority;

    VoiceEncodeType(int bitIndex, int priority) {
        this.bitIndex = bitIndex;
        this.priority = priority;
    }
}
