/*
 * Serializable value holder for two wake-up words, the sensitivity of each (stored as strings),
 * and a flag per word recording whether its sensitivity has been set. It has plain getters and
 * setters, and toString prints every field.
 */
package com.zenlavex.homemate.device.mixpad;

import java.io.Serializable;

public class WakeUpWordData implements Serializable {
    /**
     * 第一唤醒词灵敏度是否已设置
     */
    private boolean isFirstSensitivitySet;
    /**
     * 第二唤醒词灵敏度是否已设置
     */
    private boolean isSecondSensitivitySet;
    /**
     * 第一唤醒词
     */
    private String firstWakeupWord;
    /**
     * 第二唤醒词
     */
    private String secondWakeupWord;

    /**
     * 第一唤醒词灵敏度
     */
    private String firstSensitivity;

    /**
     * 第二唤醒词灵敏度
     */
    private String secondSensitivity;

    /**
     * The flags start false, and the words and sensitivities stay null until they are set.
     */
    public WakeUpWordData() {
        isFirstSensitivitySet = false;
        isSecondSensitivitySet = false;
    }

    /**
     * Stores all six values exactly as given, with no checks, so null words or sensitivities are
     * kept.
     */
    public WakeUpWordData(boolean isFirstSensitivitySet, boolean isSecondSensitivitySet, String firstWakeupWord,
                          String secondWakeupWord, String firstSensitivity, String secondSensitivity) {
        this.isFirstSensitivitySet = isFirstSensitivitySet;
        this.isSecondSensitivitySet = isSecondSensitivitySet;
        this.firstWakeupWord = firstWakeupWord;
        this.secondWakeupWord = secondWakeupWord;
        this.firstSensitivity = firstSensitivity;
        this.secondSensitivity = secondSensitivity;
    }

    public String getFirstSensitivity() {
        return firstSensitivity;
    }

    public String getFirstWakeupWord() {
        return firstWakeupWord;
    }

    public String getSecondSensitivity() {
        return secondSensitivity;
    }

    public String getSecondWakeupWord() {
        return secondWakeupWord;
    }

    public boolean isFirstSensitivitySet() {
        return isFirstSensitivitySet;
    }

    public boolean isSecondSensitivitySet() {
        return isSecondSensitivitySet;
    }

    public void setFirstSensitivity(String firstSensitivity) {
        this.firstSensitivity = firstSensitivity;
    }

    /**
     * Changes only the flag. The stored sensitivity value is not touched, so the two can disagree
     * unless the caller sets both.
     */
    public void setFirstSensitivitySet(boolean firstSensitivitySet) {
        isFirstSensitivitySet = firstSensitivitySet;
    }

    public void setFirstWakeupWord(String firstWakeupWord) {
        this.firstWakeupWord = firstWakeupWord;
    }

    public void setSecondSensitivity(String secondSensitivity) {
        this.secondSensitivity = secondSensitivity;
    }

    public void setSecondSensitivitySet(boolean secondSensitivitySet) {
        isSecondSensitivitySet = secondSensitivitySet;
    }

    public void setSecondWakeupWord(String secondWakeupWord) {
        this.secondWakeupWord = secondWakeupWord;
    }

    /**
     * Prints the two flags unquoted and the four strings in single quotes, showing null ones as
     * null.
     */
    @Override
    public String toString() {
        return "WakeUpWordData{" +
                "isFirstSensitivitySet=" + isFirstSensitivitySet +
                ", isSecondSensitivitySet=" + isSecondSensitivitySet +
                ", firstWakeupWord='" + firstWakeupWord + '\'' +
                ", secondWakeupWord='" + secondWakeupWord + '\'' +
                ", firstSensitivity='" + firstSensitivity + '\'' +
                ", secondSensitivity='" + secondSensitivity + '\'' +
                '}';
    }
}
