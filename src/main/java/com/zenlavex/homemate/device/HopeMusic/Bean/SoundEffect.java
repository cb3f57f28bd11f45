package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * 音效: the sound effect presets of a Hope music panel. The number is the code the panel reports
 * and the "soundEffect" command carries, e.g. "3" becomes SoundEffect.code(3).
 */
public enum SoundEffect {
    NORMAL(0),
    POP(1),
    ROCK(2),
    JAZZ(3),
    CLASSIC(4),
    DANCE(5);

    private final int code;

    SoundEffect(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes fall back to NORMAL.
     */
    public static SoundEffect code(int code) {
        for (SoundEffect effect : values()) {
            if (effect.code == code) {
                return effect;
            }
        }
        return NORMAL;
    }
}
