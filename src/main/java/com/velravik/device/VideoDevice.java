/*
 * Base for a video device: channel counts, id, capability list and online type, with per-channel
 * media state left to subclasses. The fields are package-private, so builders in this package set
 * them directly. Only chan_num has a public setter after construction.
 */
package com.velravik.device;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;

public abstract class VideoDevice {
    //设备占用的总通道数
    int total_chan;
    //设备占用的当前通道数
    int chan_num;
    //可用通道数
    int avilable_chan;
    //设备id
    String device_id;
    //设备能力
    List<ProductType> deviceType;
    //设备在线类型
    OnlineType onlineType;

    public int getAvilable_chan() {
        return avilable_chan;
    }

    public int getChan_num() {
        return chan_num;
    }

    public List<ProductType> getDeviceType() {
        return deviceType;
    }

    public String getDevice_id() {
        return device_id;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public int getTotal_chan() {
        return total_chan;
    }

    public void setChan_num(int chan_num) {
        this.chan_num = chan_num;
    }

    /**
     * What the channel means depends on the subclass. MultiDevice keys state by channel, while
     * SingleDevice ignores it.
     */
    public abstract MediaState getAudioState(int channel);

    public abstract MediaState getRecordState(int channel);

    public abstract MediaState getTalkState(int channel);

    public abstract MediaState getVideoState(int channel);

    public abstract void setAudioState(int channel, MediaState mAudioState);
    public abstract void setRecordState(int channel, MediaState mRecordState);

    public abstract void setTalkState(int channel, MediaState mTalkState);

    public abstract void setVideoState(int channel, MediaState mVideoState);
}
