/*
 * Keeps the chosen language and the previous one as strings in the app's default SharedPreferences
 * rather than the named "ViHome_SPF" file. The getters return "" for a null context, an unset key
 * or any exception, so an empty string is the only no-value signal. The setters skip a null
 * context and print and swallow failures. Current and last language are separate keys, so keeping
 * the previous value before changing the current one is up to the caller.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguagePreferences {

    private static final int defaultMode = Context.MODE_PRIVATE;

    private static final String languageKey="language";

    // 记录上一次的语言
    private static final String lastLanguageKey="last_language";

    public static String getLanguage(Context pContext) {
        if (pContext != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pContext);
                // A missing key reads as "".
                return sp.getString(languageKey, "");
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
        return "";
    }

    public static String getLastLanguage(Context pContext) {
        if (pContext != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pContext);
                return sp.getString(lastLanguageKey, "");
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
        return "";
    }

    public static void setLanguage(Context pContext, String country) {
        if (pContext != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pContext);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(languageKey, country);
                // commit blocks until the value is written, and any failure is only printed.
                editor.commit();
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

    public static void setLastLanguage(Context pContext, String country) {
        if (pContext != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pContext);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(lastLanguageKey, country);
                editor.commit();
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

}
