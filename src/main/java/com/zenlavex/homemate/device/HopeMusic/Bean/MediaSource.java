package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * 音源: the play source a Hope music panel can switch to. The number is the code the panel
 * reports and the "changeSource" command carries, e.g. "2" becomes MediaSource.code(2).
 */
public enum MediaSource {
    LOCAL(0),
    CLOUD(1),
    BLUETOOTH(2),
    AUX(3),
    RADIO(4);

    private final int code;

    MediaSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes fall back to LOCAL.
     */
    public static MediaSource code(int code) {
        for (MediaSource source : values()) {
            if (source.code == code) {
                return source;
            }
        }
        return LOCAL;
    }
}
