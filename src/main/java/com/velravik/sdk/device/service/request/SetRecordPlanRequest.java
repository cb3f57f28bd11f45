/*
 * Carries one record plan for one channel as flat fields and translates it to and from the
 * RecordPlan bean. setRecordPlan copies a plan in through the private setters and turns its
 * Weekday list into an int array plus a count. getRecordPlan builds a fresh RecordPlan the other
 * way. ch_no is not part of RecordPlan, so it must be set on its own with setCh_no. checkNull
 * reports the request as incomplete until start time, end time and week are all filled, and
 * setRecordPlan fills them only when the plan supplies non-null values.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.service.BaseCmdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetRecordPlanRequest extends BaseCmdRequest {
    int ch_no;
    int record_no;
    String start_time;
    String end_time;
    boolean status_open;
    int[] week;
    /**
     * Only setWeek keeps this equal to week.length; nothing else in the class updates it.
     */
    int week_count;

    @Override
    public boolean checkNull() {
        // True means incomplete: if any of the three reference fields is still null the result is
        // true, as it is for a freshly constructed instance.
        return start_time == null || end_time == null || week == null;
    }

    public SetRecordPlanRequest() {
    }

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    private int getRecord_no() {
        return record_no;
    }

    private void setRecord_no(int record_no) {
        this.record_no = record_no;
    }

    private String getStart_time() {
        return start_time;
    }

    private void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    private String getEnd_time() {
        return end_time;
    }

    private void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    private boolean isStatus_open() {
        return status_open;
    }

    private void setStatus_open(boolean status_open) {
        this.status_open = status_open;
    }

    /**
     * Each int is mapped back through Weekday.getWeekday, and a day equal to one already collected
     * is kept only once, in first-seen order, so week {1, 1, 3} yields two entries. A null array
     * yields an empty list, not null.
     */
    private List<Weekday> getWeek() {
        List<Weekday> days = new ArrayList<>();
        if (week != null) {
            for (int i = 0; i < week.length; i++) {
                Weekday day = Weekday.getWeekday(week[i]);
                if (!days.contains(day)) {
                    days.add(day);
                }
            }
        }
        return days;
    }

    /**
     * A null list is ignored and keeps the previous array and count. An empty list gives a
     * zero-length array with count 0, and a null element throws when getDayValue is called on it.
     */
    private void setWeek(List<Weekday> days) {
        if (days != null) {
            week_count = days.size();
            week = new int[week_count];
            for (int i = 0; i < week_count; i++) {
                Weekday day = days.get(i);
                week[i] = day.getDayValue();
            }
        }
    }


    public RecordPlan getRecordPlan() {
        RecordPlan plan = new RecordPlan();
        plan.setRecord_no(getRecord_no());
        plan.setWeek(getWeek());
        plan.setStart_time(getStart_time());
        plan.setEnd_time(getEnd_time());
        plan.setStatus_open(isStatus_open());
        return plan;
    }

    /**
     * plan must not be null, and ch_no is left as it was.
     */
    public void setRecordPlan(RecordPlan plan) {
        setRecord_no(plan.getRecord_no());
        setStatus_open(plan.isStatus_open());
        setStart_time(plan.getStart_time());
        setEnd_time(plan.getEnd_time());
        setWeek(plan.getWeek());

    }

    @Override
    public String toString() {
        return "SetRecordPlanRequest{" +
                "ch_no=" + ch_no +
                ", record_no=" + record_no +
                ", week_count=" + week_count +
                ", week=" + Arrays.toString(week) +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", status_open=" + status_open +
                '}';
    }
}
