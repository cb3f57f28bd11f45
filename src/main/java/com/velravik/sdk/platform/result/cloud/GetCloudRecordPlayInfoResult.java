/*
 * Holds a list of CloudRecordPlayInfo entries, exposed through a single getter.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import java.util.List;

public class GetCloudRecordPlayInfoResult {
    private List<CloudRecordPlayInfo> cloudRecordPlayInfoList;
    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return cloudRecordPlayInfoList;
    }
}
