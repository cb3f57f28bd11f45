package com.velravik.video.thumb.task;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;

public class AbstractObtainFrameTask {
    private String tag;
    private boolean running;
    public String getTag() {
        return tag;
    }
    public boolean isRunning() {
        return running;
    }
    public void notifyToUpdate(String deviceId) {
    }
    public void onRecieve(String deviceId, MsgType msgType, AvData avData) {
    }
    public void release() {
    }
    public void run() {
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
}
