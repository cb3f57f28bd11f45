/*
 * Stores one air-conditioner target temperature per uid in the shared "ViHome_SPF" file, under the
 * key uid + "conditioner_temp". The getter reads it back, and the saver writes it synchronously
 * with commit.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil2;

public class ConditionerTempPrefs {
    private static final int defaultTemp = 23;
    private static final String conditionerTempKey = "conditioner_temp";

    public static int getConditionerTemp(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            // -1 marks a missing context or an empty uid, which differs from the 23 returned when
            // the uid was simply never saved.
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(uid + conditionerTempKey, defaultTemp);
    }

    public static void saveConditionerTemp(Context context, int targetTemp, String uid) {
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putInt(uid + conditionerTempKey, targetTemp);
            editor.commit();
        }
    }

}
