/*
 * Getter and setter model for one time-lapse recording entry parsed with Gson; every field is
 * private and reached only through the plain accessors below.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class TimeLapseRecordingInfo implements Serializable {

    private int downStatus;
    @Expose
    private String id;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    /**
     * The JSON key is stop_time, and its value is stored in endTime.
     */
    @Expose
    @SerializedName("stop_time")
    private String endTime;
    @Expose
    private int status;
    @Expose
    private int interval;
    private int duration;
    private int section;
    private int size;
    private String time;

    public int getDownStatus() {
        return downStatus;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getInterval() {
        return interval;
    }

    public int getSection() {
        return section;
    }

    public int getSize() {
        return size;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
