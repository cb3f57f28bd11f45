/*
 * Carries the parameters for starting a channel's video: the channel number, a ClientType, a
 * quality level and vstrm, each written through its own setter.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class StartVideoRequest extends BaseCmdRequest {
    private int ch_no;
    /**
     * Stays null until setClient_type is called; the int fields default to 0.
     */
    private ClientType client_type;
    private int video_quality;
    private int vstrm;
    public void setCh_no(int chNo) {
        this.ch_no = chNo;
    }
    public void setClient_type(ClientType clientType) {
        this.client_type = clientType;
    }
    public void setVideo_quality(int videoQuality) {
        this.video_quality = videoQuality;
    }
    public void setVstrm(int vstrm) {
        this.vstrm = vstrm;
    }
}
