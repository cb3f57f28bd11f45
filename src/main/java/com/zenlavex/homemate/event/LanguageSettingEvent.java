package com.zenlavex.homemate.event;

import java.io.Serializable;

public class LanguageSettingEvent implements Serializable {
    private String language;
    private String selectedLanguage;

    public LanguageSettingEvent() {
    }

    public LanguageSettingEvent(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        this.language = selectedLanguage;
    }
    public String getLanguage() {
        return language;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }
}
