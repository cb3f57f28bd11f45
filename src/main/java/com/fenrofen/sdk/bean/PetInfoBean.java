/*
 * Carries one pet's profile and activity figures as plain fields with getters and setters that
 * store and return values as given, with no checks or conversion. Counts and durations are ints;
 * coordinates, dates, contact and free text are strings.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class PetInfoBean {
    private String variety;
    private String gender;
    /**
     * The field keeps the name n as it stands, and its accessors follow it as getN and setN.
     */
    private String n;
    /**
     * A boolean is false both when the value is false and when it was never set, so the two cases
     * can't be told apart here.
     */
    private boolean sterilization;
    /**
     * sleepDuration, stepCount, motionDuration and weight all read 0 when unset, which looks the
     * same as a real zero.
     */
    private int sleepDuration;
    private int stepCount;
    /**
     * Latitude and longitude are strings, so a caller must parse them before any arithmetic; no
     * format is checked here, and null stays null.
     */
    private String lat;
    private String addr;
    private String lon;
    /**
     * The birthday is stored as given; nothing here parses it or checks its format.
     */
    private String birthday;
    private String introduce;
    private String content;
    private String phone;
    private int motionDuration;
    /**
     * Weight is an int, so it holds whole numbers only.
     */
    private int weight;
    private String category;

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    /**
     * Uses the is-prefix form of a getter because the field is a boolean.
     */
    public boolean isSterilization() {
        return sterilization;
    }

    public void setSterilization(boolean sterilization) {
        this.sterilization = sterilization;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMotionDuration() {
        return motionDuration;
    }

    public void setMotionDuration(int motionDuration) {
        this.motionDuration = motionDuration;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
