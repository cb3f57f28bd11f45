package com.velravik.video.callback;

import com.velravik.sdk.device.bean.AvData;

public interface DistributeCallback {
    void onDistributeAvData(String str, AvData avData);
    void release();
}
