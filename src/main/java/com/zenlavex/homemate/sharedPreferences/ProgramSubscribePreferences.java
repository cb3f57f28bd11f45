/*
 * Persists one boolean flag in the "program_subscribe_tip" preferences file and reads it back. The
 * flag reads false until it is set.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ProgramSubscribePreferences {

	private static final String PREFS_NAME = "program_subscribe_tip";
	private static final String KEY_SUBSCRIBE_NEVER = "program_subscribe_never";

	public static boolean isSubscribeNeverShown(Context context) {
		// Unlike the setter, this dereferences context without a null check, so callers must pass
		// a non-null context.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings == null) {
			return false;
		} else {
			return settings.getBoolean(KEY_SUBSCRIBE_NEVER, false);
		}
	}

	public static void setSubscribeNeverShown(Context context, boolean never) {
		// A null context makes this a no-op. Otherwise commit() writes the flag synchronously.
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			if (editor != null) {
				editor.putBoolean(KEY_SUBSCRIBE_NEVER, never);
				editor.commit();
			}
		}
	}
}
