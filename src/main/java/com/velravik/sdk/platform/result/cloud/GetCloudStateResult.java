/*
 * Converts a GetCloudStateResponse into CloudStateInfo entries, one per Body, keeping the reply's
 * order. The constructor passes the response to PlatformApiResult, then calls createBy to fill
 * cloudStates.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import com.velravik.sdk.platform.response.cloud.GetCloudStateResponse;

import java.util.ArrayList;
import java.util.List;

public class GetCloudStateResult extends PlatformApiResult<GetCloudStateResponse> {
    private List<CloudStateInfo> cloudStates;

    public GetCloudStateResult(GetCloudStateResponse baseResponse) {
        super(baseResponse);
        // createBy runs after super, so cloudStates is filled before the constructor returns.
        createBy(baseResponse);
    }

    @Override
    protected void createBy(GetCloudStateResponse baseResponse) {
        // The list is created before the null check, so a reply without a body gives an empty
        // list, not null. For example, zero Body entries give size 0 and two give size 2.
        cloudStates = new ArrayList<>();
        if (baseResponse.body == null) {
            return;
        }
        for (GetCloudStateResponse.Body body : baseResponse.body) {
            CloudStateInfo info = new CloudStateInfo();
            info.setDeviceId(body.device_id);
            info.setChannel(body.chan_no);
            // The raw cloud_state number goes through CloudState.getCloudState; device id and
            // channel are copied as they are.
            info.setCloudState(CloudState.getCloudState(body.cloud_state));
            cloudStates.add(info);
        }
    }

    public List<CloudStateInfo> getCloudStates() {
        return cloudStates;
    }

    /**
     * Replaces the list built by createBy with the one given, without copying it.
     */
    public void setCloudStates(List<CloudStateInfo> cloudStates) {
        this.cloudStates = cloudStates;
    }
}
