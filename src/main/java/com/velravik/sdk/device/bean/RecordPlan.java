/*
 * Mutable schedule entry: start and end times kept as strings, record_no, the weekdays it applies
 * to, and an on/off flag that starts false.
 */
package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.Weekday;
import java.util.List;

public class RecordPlan {
    private String end_time;
    private int record_no;
    private String start_time;
    private List<Weekday> week;
    private boolean status_open;
    public String getEnd_time() {
        return end_time;
    }
    public int getRecord_no() {
        return record_no;
    }
    public String getStart_time() {
        return start_time;
    }
    public List<Weekday> getWeek() {
        return week;
    }
    public boolean isStatus_open() {
        return status_open;
    }
    public void setEnd_time(String endTime) {
        this.end_time = endTime;
    }
    public void setRecord_no(int recordNo) {
        this.record_no = recordNo;
    }
    public void setStart_time(String startTime) {
        this.start_time = startTime;
    }
    public void setStatus_open(boolean statusOpen) {
        this.status_open = statusOpen;
    }
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getWeek; week is null until set.
     */
    public void setWeek(List<Weekday> list) {
        this.week = list;
    }
}
