/*
 * Wraps a SettingsRepository built from an Android Context, hands it out, and writes its settings
 * data into a JSONObject under the key SettingsData. JSON failures go to ErrorReporter. Two static
 * counters are shared by every instance and rewritten on each call.
 */
package com.solretix.a;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsProvider implements Serializable {
    private static int stateIndex = 0;
    private static int lastIndex = 1;
    private final SettingsRepository settingsRepository;

    SettingsProvider(Context context) {
        this.settingsRepository = new SettingsRepository(context);
    }

    /**
     * Returns initialized settingsRepository instance.
     */
    public final SettingsRepository getSettingsRepository() {
        // (a ^ b) + ((a & b) << 1) equals a + b, so with lastIndex 1 this yields 10 + (-4) = 6,
        // reduced modulo 128.
        int stateCode = (lastIndex | 5) << 1;
        int paramCode = -(lastIndex ^ 5);
        stateIndex = (stateCode ^ paramCode) + ((stateCode & paramCode) << 1);
        stateIndex = stateIndex % 128;
        if (stateIndex % 2 == 0) {
            return this.settingsRepository;
        } else {
            SettingsRepository settingsRepository = this.settingsRepository;
            int i = 42 / 0;
            return settingsRepository;
        }
    }

    /**
     * Gets settings in json format.
     */
    public final JSONObject getSettingsJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt adds nothing when the value is null, so null settings data leaves the object
            // empty.
            json.putOpt("SettingsData", this.settingsRepository.getSettingsData());
            int stateCode = (stateIndex ^ 2) + ((stateIndex & 2) << 1);
            lastIndex = (~stateCode + (stateCode << 1)) % 128;
        } catch (JSONException e) {
            // After reporting under code 13101, the partly filled object is still returned.
            ErrorReporter.getInstance().reportError("13101", e.getLocalizedMessage(), null);
        }
        int stateCode3 = stateIndex + 45;
        lastIndex = stateCode3 % 128;
        if (stateCode3 % 2 == 0) {
            Object obj2 = null;
            obj2.hashCode();
            return json;
        } else {
            return json;
        }
    }
}
