/*
 * Describes one saved device mode as a BaseBo bean: the device it targets, a name, a command
 * string with four int values, a picture number and a sequence. Apart from plain accessors, its
 * one piece of logic is modeIdIsValid, which tells a stored mode from a new one by looking at its
 * two String ids.
 */
package com.zenlavex.homemate.bo;

public class FrequentlyMode extends BaseBo {
    private String frequentlyModeId;
    private String deviceId;
    /**
     * An int id, separate from the two String ids that modeIdIsValid checks; its value plays no
     * part in that check.
     */
    private int modeId;
    private String name;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int pic;
    private int sequence;
    /**
     * Besides its accessors, modeIdIsValid is the only code in this class that reads this field.
     */
    private String newModeId;

    public String getFrequentlyModeId() {
        return frequentlyModeId;
    }

    public void setFrequentlyModeId(String frequentlyModeId) {
        this.frequentlyModeId = frequentlyModeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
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

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getNewModeId() {
        return newModeId;
    }

    public void setNewModeId(String newModeId) {
        this.newModeId = newModeId;
    }

    /**
     * A mode saved before: it has an id from the mode table (frequentlyModeId) or from the device's
     * mode list (newModeId). A mode being added has neither.
     */
    public boolean modeIdIsValid() {
        // Null and empty count alike as absent, and either id alone is enough: frequentlyModeId ""
        // with newModeId "a1" gives true, while both null or both "" gives false.
        return (frequentlyModeId != null && !frequentlyModeId.isEmpty())
                || (newModeId != null && !newModeId.isEmpty());
    }
}
