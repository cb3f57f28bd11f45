package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * Failure of a firmware update step, with the error code of the step (-1 when it has none).
 */
public class RomUpdateException extends Exception {
    private final int code;

    public RomUpdateException(int code) {
        super("rom update failed, code " + code);
        this.code = code;
    }

    public RomUpdateException(int code, Throwable cause) {
        super("rom update failed, code " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
