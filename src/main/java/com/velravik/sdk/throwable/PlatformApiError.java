/*
 * An exception carrying the platform's numeric error code, which is also built into its message.
 */
package com.velravik.sdk.throwable;

/**
 * The platform answered with a non-zero code.
 */
public class PlatformApiError extends Exception {
    private final int platformErrorCode;

    public PlatformApiError(int platformErrorCode) {
        super("platform error " + platformErrorCode);
        this.platformErrorCode = platformErrorCode;
    }

    public int getPlatformErrorCode() {
        return platformErrorCode;
    }

    /**
     * Returns the same text as getMessage; for example, code 3 gives "platform error 3".
     */
    public String getErrorDescription() {
        return getMessage();
    }
}
