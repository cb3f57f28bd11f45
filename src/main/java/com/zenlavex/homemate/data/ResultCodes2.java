package com.zenlavex.homemate.data;

/**
 * Groups of server result codes the screens react to in the same way. The numbers are the server
 * codes ErrorMessages describes (26 DATA_NOT_EXIST, 36 HAS_HANDLE, 45 ROOM_DELETED, 58
 * USER_NO_AUTHORIZE, 60 NO_ADMIN_PERMISSIONS, 145 service busy, 540 request too often, 702 token
 * expired).
 */
public class ResultCodes2 {

    public static final int DATA_NOT_EXIST = 26;
    public static final int HAS_HANDLE = 36;
    public static final int ROOM_DELETED = 45;
    public static final int USER_NO_AUTHORIZE = 58;
    public static final int NO_ADMIN_PERMISSIONS = 60;
    public static final int SERVICE_BUSY = 145;
    public static final int REQUEST_TOO_OFTEN = 540;
    public static final int TOKEN_EXPIRED = 702;

    /**
     * The object the request named no longer exists on the server: the local copy is stale, so the
     * caller drops it (or treats the delete as done) and goes back to the main screen.
     */
    public static boolean isPendingCode(int result) {
        return result == DATA_NOT_EXIST || result == ROOM_DELETED;
    }

    /**
     * Codes after which the open screens can no longer show their data and the app returns to
     * MainActivity.
     */
    public static boolean needExit(int result) {
        return isPendingCode(result);
    }

    public static boolean needsReturnToMain(int result) {
        return isPendingCode(result);
    }

    /**
     * Codes with a message of their own, shown instead of the screen's generic failure text.
     */
    public static boolean isSpecialCode(int result) {
        return result == SERVICE_BUSY || result == REQUEST_TOO_OFTEN || result == TOKEN_EXPIRED
                || isPendingCode(result) || isLocalCode(result);
    }

    /**
     * The user lacks the right for the operation; trying again locally gives the same answer.
     */
    public static boolean isLocalCode(int result) {
        return result == USER_NO_AUTHORIZE || result == NO_ADMIN_PERMISSIONS;
    }

    /**
     * A failed item whose status means the server already has (or no longer needs) it, so it is
     * not sent again.
     */
    public static boolean isIgnorableStatus(int status) {
        return status == DATA_NOT_EXIST || status == HAS_HANDLE;
    }
}
