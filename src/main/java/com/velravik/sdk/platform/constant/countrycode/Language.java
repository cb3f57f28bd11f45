/*
 * Maps the language tags "zh" and "en" to constants and back.
 */
package com.velravik.sdk.platform.constant.countrycode;

public enum Language {
    CHINESE("zh"),
    ENGLISH("en")
    ;
    private String language;
    Language(String language) {
        this.language = language;
    }

    public String getValue() {
        return language;
    }

    /**
     * Each constant's own tag calls equals, so null is handled. Matching is case-sensitive, so
     * null, "EN" or "fr" all yield CHINESE.
     */
    public static Language getLanguage(String language) {
        if (CHINESE.language.equals(language)) {
            return CHINESE;
        } else if (ENGLISH.language.equals(language)) {
            return ENGLISH;
        } else {
            return CHINESE;
        }
    }
}
