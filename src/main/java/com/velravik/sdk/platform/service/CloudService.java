package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.result.cloud.GetLiveVIPInfoResult;
import java.util.List;
import rx.Observable;

public class CloudService {
    public Object getCloudRecordPlayInfo(int iValue, String str, int iValue2, long lValue) {
        return null;
    }
    public Object getDeviceServers(int iValue, List<String> list) {
        return null;
    }
    public Observable<GetLiveVIPInfoResult> getLiveVIPInfo(int iValue, List<String> list) {
        return null;
    }
    public static CloudService getService() {
        return null;
    }
    public Object getUserCloudToken(int iValue) {
        return null;
    }
    public Object getUserDeviceCloudToken(int iValue) {
        return null;
    }
    public Object getUserResidence(int iValue) {
        return null;
    }
}
