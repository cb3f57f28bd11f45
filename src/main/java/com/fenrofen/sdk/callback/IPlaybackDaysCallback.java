/*
 * Days come as Integer values; failure gives only a message, no code.
 */
package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Days with recordings.
 */
public interface IPlaybackDaysCallback {
    void onSuccess(ArrayList<Integer> days);

    void onFailed(String errorMsg);
}
