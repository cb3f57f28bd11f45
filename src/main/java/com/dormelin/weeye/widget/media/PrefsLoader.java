/*
 * Constructing it loads the app's default shared preferences through the application context; the
 * result is not stored.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsLoader {
    public PrefsLoader(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
