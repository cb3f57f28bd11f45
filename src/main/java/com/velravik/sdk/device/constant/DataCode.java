package com.velravik.sdk.device.constant;

/**
 * Codec of a media frame as the device reports it (numeric code on the wire).
 */
public enum DataCode {
    UNKNOWN(0),
    H264(1),
    H265(2),
    H265_HISILICON(3),
    MJPEG(4),
    G711A(10),
    G711U(11),
    PCM(12),
    AAC(13);

    private final int code;

    DataCode(int code) {
        this.code = code;
    }

    public int intVal() {
        return code;
    }

    /** The codec with this code; UNKNOWN for a code not listed. */
    public static DataCode getDataCode(int code) {
        for (DataCode c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return UNKNOWN;
    }
}
