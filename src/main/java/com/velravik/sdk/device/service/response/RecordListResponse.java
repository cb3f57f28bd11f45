/*
 * Holds the device's recordings as a List of RecordInfo. The getter returns the stored list
 * itself, which is null until setRec_lists is called.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.RecordInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;

import java.util.List;

public class RecordListResponse extends BaseCmdResponse {
    private List<RecordInfo> rec_lists;

    public List<RecordInfo> getRec_lists() {
        return rec_lists;
    }

    public void setRec_lists(List<RecordInfo> rec_lists) {
        this.rec_lists = rec_lists;
    }
}
