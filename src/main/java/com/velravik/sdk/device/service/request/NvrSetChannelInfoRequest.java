/*
 * Wraps a channel number and an NvrChannelInfo for setting one NVR channel, with a null check that
 * hands off to the channel info.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.NvrChannelInfo;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class NvrSetChannelInfoRequest extends BaseCmdRequest {

    int channelNo;
    NvrChannelInfo channelInfo;

    /**
     * Returns true when channelInfo is absent, otherwise whatever channelInfo.checkNull() reports;
     * channelNo is never checked, since an unset int is simply 0.
     */
    @Override
    public boolean checkNull() {
        boolean isNull = this.channelInfo == null;
        if (!isNull){
            isNull = channelInfo.checkNull();
        }
        return isNull;
    }

    // ----- getter / setter

    public NvrChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelInfo(NvrChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    // ----- toString

    @Override
    public String toString() {
        return "NvrSetChannelInfoRequest{" +
                "channelNo=" + channelNo +
                ", channelInfo=" + channelInfo +
                '}';
    }
}
