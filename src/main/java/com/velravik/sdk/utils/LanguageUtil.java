/*
 * getCurrentSystemLanguage returns null for any context, null included.
 */
package com.velravik.sdk.utils;

import android.content.Context;

public class LanguageUtil {
    public static String getCurrentSystemLanguage(Context context) {
        return null;
    }
}
