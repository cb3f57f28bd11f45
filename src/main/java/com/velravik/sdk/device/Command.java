package com.velravik.sdk.device;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetBatteryStatusRequest;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetLayoutRequest;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.PtzCtrlRequest;
import com.velravik.sdk.device.service.request.SendDanaDataRequest;
import com.velravik.sdk.device.service.request.SendMediaDataRequest;
import com.velravik.sdk.device.service.request.SetChanADVRequest;
import com.velravik.sdk.device.service.request.SetChanRequest;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StartVideoRequest;
import com.velravik.sdk.device.service.request.StopAudioRequest;
import com.velravik.sdk.device.service.request.StopPlayRecordRequest;
import com.velravik.sdk.device.service.request.StopTalkBackRequest;
import com.velravik.sdk.device.service.request.StopVideoRequest;
import com.velravik.sdk.device.service.response.StartVideoResponse;
import rx.Observable;

public class Command {
    public Object closeAllConn() {
        return null;
    }
    public Object closeConn(CmdDeviceInfo cmdDeviceInfo) {
        return null;
    }
    public Object getBatteryStatus(CmdDeviceInfo cmdDeviceInfo, GetBatteryStatusRequest getBatteryStatusRequest) {
        return null;
    }
    public Object getFlip(CmdDeviceInfo cmdDeviceInfo, GetFlipRequest getFlipRequest) {
        return null;
    }
    public Object getLayout(CmdDeviceInfo cmdDeviceInfo, GetLayoutRequest getLayoutRequest) {
        return null;
    }
    public Object playRecord(CmdDeviceInfo cmdDeviceInfo, PlayRecordRequest playRecordRequest) {
        return null;
    }
    public Object ptzCtrl(CmdDeviceInfo cmdDeviceInfo, PtzCtrlRequest ptzCtrlRequest) {
        return null;
    }
    public Observable<BaseCmdResponse> sendDanaData(CmdDeviceInfo cmdDeviceInfo, SendDanaDataRequest sendDanaDataRequest) {
        return null;
    }
    public Object sendMediaData(CmdDeviceInfo cmdDeviceInfo, SendMediaDataRequest sendMediaDataRequest) {
        return null;
    }
    public Object setChan(CmdDeviceInfo cmdDeviceInfo, SetChanRequest setChanRequest) {
        return null;
    }
    public Observable<BaseCmdResponse> setChanAdv(CmdDeviceInfo cmdDeviceInfo, SetChanADVRequest setChanADVRequest) {
        return null;
    }
    public Object startAudio(CmdDeviceInfo cmdDeviceInfo, StartAudioRequest startAudioRequest) {
        return null;
    }
    public Object startTalkBack(CmdDeviceInfo cmdDeviceInfo, StartTalkBackRequest startTalkBackRequest) {
        return null;
    }
    public Observable<StartVideoResponse> startVideo(CmdDeviceInfo cmdDeviceInfo, StartVideoRequest startVideoRequest) {
        return null;
    }
    public Object stopAudio(CmdDeviceInfo cmdDeviceInfo, StopAudioRequest stopAudioRequest) {
        return null;
    }
    public Object stopPlayRecord(CmdDeviceInfo cmdDeviceInfo, StopPlayRecordRequest stopPlayRecordRequest) {
        return null;
    }
    public Object stopTalkBack(CmdDeviceInfo cmdDeviceInfo, StopTalkBackRequest stopTalkBackRequest) {
        return null;
    }
    public Object stopVideo(CmdDeviceInfo cmdDeviceInfo, StopVideoRequest stopVideoRequest) {
        return null;
    }
}
