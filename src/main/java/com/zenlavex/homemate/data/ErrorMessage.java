package com.zenlavex.homemate.data;

import android.content.Context;

/**
 * Older name of ErrorMessages: getError is the server-code text.
 */
public class ErrorMessage extends ErrorMessages {

    public static String getError(Context context, int errorCode) {
        return getServerErrorMessage(context, errorCode);
    }
}
