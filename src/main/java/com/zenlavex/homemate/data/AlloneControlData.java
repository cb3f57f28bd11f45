package com.zenlavex.homemate.data;

/**
 * One infrared code the Allone remote sends: carrier frequency and the pulse train, written as
 * comma-separated durations (for example "9000,4500,560").
 */
public class AlloneControlData {

    private final int freq;
    private final String pluseData;

    public AlloneControlData(int freq, String pluseData) {
        this.freq = freq;
        this.pluseData = pluseData;
    }

    public int getFreq() {
        return freq;
    }

    public String getPluseData() {
        return pluseData;
    }

    /**
     * Number of durations in the pulse train; 0 when there is none.
     */
    public int getPluseNum() {
        if (pluseData == null || pluseData.trim().length() == 0) {
            return 0;
        }
        return pluseData.split(",").length;
    }
}
