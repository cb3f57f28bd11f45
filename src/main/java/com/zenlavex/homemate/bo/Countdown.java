/*
 * Holds one countdown of a device as a property bag on top of BaseBo. It carries its ids, an order
 * string, four int values, a time, a name, a frequency, a pulse count and pulse data, a theme id,
 * start and remaining values, an end time and a pause value. Getters and setters pass values
 * through unchanged, so unset ints read 0 and unset strings read null. Comparable ordering uses
 * the creation time inherited from BaseBo.
 */
package com.zenlavex.homemate.bo;

public class Countdown extends BaseBo implements Comparable<Countdown> {
    /**
     * isPause is an int, not a boolean, and the class places no range on it.
     */
    private int isPause;
    private String deviceId;
    private String countdownId;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * time, startTime, remaining and endCalculusTime are separate ints; none is derived from the
     * others here, and remaining keeps whatever value was last set.
     */
    private int time;
    private String name;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private String themeId;
    private int startTime;
    private int remaining;
    private int endCalculusTime;
    private boolean effect;

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getEndCalculusTime() {
        return endCalculusTime;
    }

    public boolean isEffect() {
        return effect;
    }

    public void setEndCalculusTime(int endCalculusTime) {
        this.endCalculusTime = endCalculusTime;
    }

    /**
     * Natural order: by creation time, oldest first, as the countdown lists show them.
     */
    @Override
    public int compareTo(Countdown another) {
        // Long.compare returns only the sign, so times far apart can't overflow into a wrong sign.
        // For example, createTime 5 against 9 gives a negative result, so the first countdown
        // sorts earlier. Equal times give 0, and a null argument throws NullPointerException.
        return Long.compare(getCreateTime(), another.getCreateTime());
    }
}
