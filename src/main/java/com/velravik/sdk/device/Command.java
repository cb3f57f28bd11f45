package com.velravik.sdk.device;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.PtzCtrlRequest;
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

public class Command {
    public Object closeConn(CmdDeviceInfo cmdDeviceInfo) {
        return null;
    }
    public Object getFlip(CmdDeviceInfo cmdDeviceInfo, GetFlipRequest getFlipRequest) {
        return null;
    }
    public Object playRecord(CmdDeviceInfo cmdDeviceInfo, PlayRecordRequest playRecordRequest) {
        return null;
    }
    public Object ptzCtrl(CmdDeviceInfo cmdDeviceInfo, PtzCtrlRequest ptzCtrlRequest) {
        return null;
    }
    public Object sendMediaData(CmdDeviceInfo cmdDeviceInfo, SendMediaDataRequest sendMediaDataRequest) {
        return null;
    }
    public Object setChan(CmdDeviceInfo cmdDeviceInfo, SetChanRequest setChanRequest) {
        return null;
    }
    public Object setChanAdv(CmdDeviceInfo cmdDeviceInfo, SetChanADVRequest setChanADVRequest) {
        return null;
    }
    public Object startAudio(CmdDeviceInfo cmdDeviceInfo, StartAudioRequest startAudioRequest) {
        return null;
    }
    public Object startTalkBack(CmdDeviceInfo cmdDeviceInfo, StartTalkBackRequest startTalkBackRequest) {
        return null;
    }
    public Object startVideo(CmdDeviceInfo cmdDeviceInfo, StartVideoRequest startVideoRequest) {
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
