package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudRecord;

import java.util.List;

public class GetCloudRecordListResult {
    private List<CloudRecord> cloudRecordList;

    public List<CloudRecord> getCloudRecordList() {
        return cloudRecordList;
    }

    public void setCloudRecordList(List<CloudRecord> cloudRecordList) {
        this.cloudRecordList = cloudRecordList;
    }
}
