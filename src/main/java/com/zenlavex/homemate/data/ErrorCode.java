package com.zenlavex.homemate.data;

/**
 * Tests on server result codes (see ErrorCodes for the local negative codes).
 */
public class ErrorCode extends ErrorCodes {

    /**
     * 26: the object asked for no longer exists on the server.
     */
    public static boolean isDataNotExit(int result) {
        return result == ResultCodes2.DATA_NOT_EXIST;
    }

    /**
     * A code the server sends (positive), as opposed to a local failure (negative) or success (0);
     * ErrorMessages has a text for it.
     */
    public static boolean isKnownError(int result) {
        return result > 0;
    }
}
