/*
 * Holds four command parameters, each with a getter and a setter and each 0 when unset. It keeps
 * BaseCmdRequest's checkNull, which reports nothing missing, so any mix of unset values is passed
 * on as zeros.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/**
 * Asks the device for up to get_num SD recordings of a channel from last_time on.
 */
public class RecordListRequest extends BaseCmdRequest {
    private int ch_no;
    /**
     * Count limit for the listing; no range check is done here, so 0 or a negative value is stored
     * as given.
     */
    private int get_num;
    private int get_type;
    private long last_time;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public int getGet_num() {
        return get_num;
    }

    public void setGet_num(int get_num) {
        this.get_num = get_num;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }
}
