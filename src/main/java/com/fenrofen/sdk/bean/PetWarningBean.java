/*
 * Holds the buzzer and prompt-light warning settings, each with an enable flag, a type and a
 * duration, all kept as strings.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class PetWarningBean {
    /**
     * Durations are strings, not numbers, so any unit or range is up to whoever reads or writes
     * them; nothing here converts or checks them.
     */
    private String promptLightDuration;
    /**
     * The enable flags are strings too, so a caller compares text instead of testing a boolean,
     * and null means never set.
     */
    private String buzzerEnable;
    private String promptLightEnable;
    private String buzzerDuration;
    private String promptLightType;
    private String buzzerType;

    public String getPromptLightDuration() {
        return promptLightDuration;
    }

    public void setPromptLightDuration(String promptLightDuration) {
        this.promptLightDuration = promptLightDuration;
    }

    public String getBuzzerEnable() {
        return buzzerEnable;
    }

    public void setBuzzerEnable(String buzzerEnable) {
        this.buzzerEnable = buzzerEnable;
    }

    public String getPromptLightEnable() {
        return promptLightEnable;
    }

    public void setPromptLightEnable(String promptLightEnable) {
        this.promptLightEnable = promptLightEnable;
    }

    public String getBuzzerDuration() {
        return buzzerDuration;
    }

    public void setBuzzerDuration(String buzzerDuration) {
        this.buzzerDuration = buzzerDuration;
    }

    public String getPromptLightType() {
        return promptLightType;
    }

    public void setPromptLightType(String promptLightType) {
        this.promptLightType = promptLightType;
    }

    public String getBuzzerType() {
        return buzzerType;
    }

    public void setBuzzerType(String buzzerType) {
        this.buzzerType = buzzerType;
    }
}
