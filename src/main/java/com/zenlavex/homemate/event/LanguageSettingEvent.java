/*
 * Serializable event carrying the selected language string.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class LanguageSettingEvent implements Serializable {
    private String selectedLanguage;

    public LanguageSettingEvent() {
    }

    public LanguageSettingEvent(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }
    /**
     * Returns the same field as getSelectedLanguage, so either getter works; both yield null after
     * the no-argument constructor.
     */
    public String getLanguage() {
        return selectedLanguage;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }
}
