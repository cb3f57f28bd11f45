/*
 * Record of one video event that can only be written through setters. It holds the pecker type,
 * category and action, the action type, the user and device, the connect type, the time taken, the
 * result, the command, the timestamp, and the error code, type and detail. It extends
 * AppEventBean, so it fits in a list of AppEventBeans.
 */
package com.velravik.libanalytics.http.bean;

import com.velravik.libanalytics.http.bean.base.AppEventBean;

public class VideoEventBean extends AppEventBean {
    private String pecker_type;
    private String pecker_category;
    private String pecker_action;
    private String action_type;
    private String user_id;
    private String device_id;
    private int connect_type;
    /**
     * This is an int, so the time taken must fit in 32 bits.
     */
    private int cost_time;
    private int action_result;
    private String cmd;
    /**
     * Unlike the int fields, this is a long, so it can hold a time in epoch milliseconds.
     */
    private long event_timestamp;
    private int err_code;
    private String err_type;
    private String detail;
    public void setPecker_type(String pecker_type) {
        this.pecker_type = pecker_type;
    }
    public void setPecker_category(String pecker_category) {
        this.pecker_category = pecker_category;
    }
    public void setPecker_action(String pecker_action) {
        this.pecker_action = pecker_action;
    }
    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }
    public void setCost_time(int cost_time) {
        this.cost_time = cost_time;
    }
    public void setAction_result(int action_result) {
        this.action_result = action_result;
    }
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public void setEvent_timestamp(long event_timestamp) {
        this.event_timestamp = event_timestamp;
    }
    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }
    public void setErr_type(String err_type) {
        this.err_type = err_type;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
}
