/*
 * Turns a GetCloudRecordListResponse into a list of CloudRecord entities. The constructor hands
 * the response to PlatformApiResult, then runs createBy, which copies each Body's start, length
 * and record type into a new CloudRecord, keeping the reply's order.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import com.velravik.sdk.platform.response.cloud.GetCloudRecordListResponse;

import java.util.ArrayList;
import java.util.List;

public class GetCloudRecordListResult extends PlatformApiResult<GetCloudRecordListResponse> {
    private List<CloudRecord> cloudRecordList;

    public GetCloudRecordListResult(GetCloudRecordListResponse baseResponse) {
        super(baseResponse);
        // createBy runs after super, so cloudRecordList is filled before the constructor returns.
        createBy(baseResponse);
    }

    @Override
    protected void createBy(GetCloudRecordListResponse baseResponse) {
        // The list is created ahead of the null check, so after construction getCloudRecordList
        // gives an empty list, not null, when the reply has no body; three Body entries give a
        // list of size three.
        cloudRecordList = new ArrayList<>();
        if (baseResponse.body == null) {
            return;
        }
        for (GetCloudRecordListResponse.Body body : baseResponse.body) {
            CloudRecord record = new CloudRecord();
            record.setStartTime(body.start_time);
            record.setLength(body.time_len);
            // The raw record_type number goes through CloudRecordType.getType rather than being
            // stored as an int.
            record.setType(CloudRecordType.getType(body.record_type));
            cloudRecordList.add(record);
        }
    }

    public List<CloudRecord> getCloudRecordList() {
        return cloudRecordList;
    }

    /**
     * The list is stored as given, replacing the one built by createBy.
     */
    public void setCloudRecordList(List<CloudRecord> cloudRecordList) {
        this.cloudRecordList = cloudRecordList;
    }
}
