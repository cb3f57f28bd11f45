/*
 * Device command surface: a LAN-search flag plus one Rx call per device operation, each taking the
 * target's CmdDeviceInfo and a typed request and returning an Observable of the matching response.
 * The search methods only flip a volatile flag that isSearchingLocalDevice reads back; nothing in
 * this class delivers search results. Every device operation returns Observable.error carrying an
 * UnsupportedOperationException, so subscribers get onError and never onNext or onCompleted, and
 * neither argument is read. The search flag is the only state, and no call depends on another
 * having run first.
 */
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
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetLayoutResponse;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.device.service.response.StartVideoResponse;
import com.velravik.sdk.device.service.request.GetAlarmRequest;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import com.velravik.sdk.device.service.request.DeviceRebootRequest;
import com.velravik.sdk.device.service.request.DeviceResetRequest;
import com.velravik.sdk.device.service.request.SdFormatRequest;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.request.GetWifiRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.GetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.SetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.GetAlarmActionRequest;
import com.velravik.sdk.device.service.request.SetAlarmActionRequest;
import com.velravik.sdk.device.service.request.AlarmActionRequest;
import com.velravik.sdk.device.service.response.GetWifiResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.GetAlarmStatusResponse;
import com.velravik.sdk.device.service.response.GetAlarmActionResponse;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.device.service.request.UploadRomRequest;
import com.velravik.sdk.device.service.response.UploadRomResponse;
import rx.Observable;

import com.velravik.sdk.device.service.request.GetBaseInfoRequest;
import com.velravik.sdk.device.service.request.RecordListRequest;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.RecordListResponse;

public class Command {
    /**
     * Volatile so that a start or stop on one thread is seen by isSearchingLocalDevice on another
     * without locking.
     */
    private volatile boolean searchingLocalDevice;
    /** Starts the LAN search; results go to CallbackDispatcher.searchDispatcher(). */
    public void startSearchLocalDevice() {
        // There is no counting: two starts followed by one stop leave the flag false.
        searchingLocalDevice = true;
    }
    public void stopSearchLocalDevice() {
        // Clears the flag even if no search was started.
        searchingLocalDevice = false;
    }
    /**
     * True only between a start and the next stop.
     */
    public boolean isSearchingLocalDevice() {
        return searchingLocalDevice;
    }
    /**
     * The exception is created once per call, so every subscriber to the returned Observable
     * receives that same instance.
     */
    public Observable<GetBaseInfoResponse> getBaseInfo(CmdDeviceInfo cmdDeviceInfo, GetBaseInfoRequest getBaseInfoRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No RecordListResponse is ever emitted, so toList and similar operators end in onError rather
     * than an empty list.
     */
    public Observable<RecordListResponse> recordList(CmdDeviceInfo cmdDeviceInfo, RecordListRequest recordListRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Takes no arguments; the result does not depend on the search flag or on any earlier call.
     */
    public Observable<BaseCmdResponse> closeAllConn() {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The device info is not read, so a null or never-connected device gives the same error.
     */
    public Observable<BaseCmdResponse> closeConn(CmdDeviceInfo cmdDeviceInfo) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Neither argument is dereferenced, so nulls cause no NullPointerException here; the failure
     * only appears when someone subscribes.
     */
    public Observable<GetBatteryStatusResponse> getBatteryStatus(CmdDeviceInfo cmdDeviceInfo, GetBatteryStatusRequest getBatteryStatusRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Subscribing with only an onNext action makes RxJava raise OnErrorNotImplementedException, so
     * callers must supply an error handler.
     */
    public Observable<GetFlipResponse> getFlip(CmdDeviceInfo cmdDeviceInfo, GetFlipRequest getFlipRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * An unconditional retry() would resubscribe forever, since each subscription fails the same
     * way.
     */
    public Observable<GetLayoutResponse> getLayout(CmdDeviceInfo cmdDeviceInfo, GetLayoutRequest getLayoutRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Typed as the generic BaseCmdResponse; the request's content has no effect on the outcome.
     */
    public Observable<BaseCmdResponse> playRecord(CmdDeviceInfo cmdDeviceInfo, PlayRecordRequest playRecordRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Any request content yields the identical error.
     */
    public Observable<BaseCmdResponse> ptzCtrl(CmdDeviceInfo cmdDeviceInfo, PtzCtrlRequest ptzCtrlRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The request's payload is never sent or inspected.
     */
    public Observable<BaseCmdResponse> sendDanaData(CmdDeviceInfo cmdDeviceInfo, SendDanaDataRequest sendDanaDataRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Returns immediately without blocking; no data leaves the process.
     */
    public Observable<BaseCmdResponse> sendMediaData(CmdDeviceInfo cmdDeviceInfo, SendMediaDataRequest sendMediaDataRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No field of this object changes, so a failed call leaves nothing to roll back.
     */
    public Observable<BaseCmdResponse> setChan(CmdDeviceInfo cmdDeviceInfo, SetChanRequest setChanRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Fails exactly like setChan, whichever of the two request types is used.
     */
    public Observable<BaseCmdResponse> setChanAdv(CmdDeviceInfo cmdDeviceInfo, SetChanADVRequest setChanADVRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No dispatcher is touched, so no audio callback receives frames because of this call.
     */
    public Observable<StartAudioResponse> startAudio(CmdDeviceInfo cmdDeviceInfo, StartAudioRequest startAudioRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Emits the error synchronously during subscribe unless subscribeOn moves it to another
     * scheduler.
     */
    public Observable<StartTalkBackResponse> startTalkBack(CmdDeviceInfo cmdDeviceInfo, StartTalkBackRequest startTalkBackRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No StartVideoResponse is produced, so code waiting for one must rely on onError to leave its
     * waiting state.
     */
    public Observable<StartVideoResponse> startVideo(CmdDeviceInfo cmdDeviceInfo, StartVideoRequest startVideoRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Start and stop calls are not paired or tracked, so stopping without a start fails the same
     * way.
     */
    public Observable<BaseCmdResponse> stopAudio(CmdDeviceInfo cmdDeviceInfo, StopAudioRequest stopAudioRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Fails even with no playback in progress; nothing records whether playRecord was called.
     */
    public Observable<BaseCmdResponse> stopPlayRecord(CmdDeviceInfo cmdDeviceInfo, StopPlayRecordRequest stopPlayRecordRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Same outcome as startTalkBack; no talk state is kept.
     */
    public Observable<BaseCmdResponse> stopTalkBack(CmdDeviceInfo cmdDeviceInfo, StopTalkBackRequest stopTalkBackRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Calling it twice produces two independent failing Observables.
     */
    public Observable<BaseCmdResponse> stopVideo(CmdDeviceInfo cmdDeviceInfo, StopVideoRequest stopVideoRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Each call builds a new Observable; caching one and resubscribing later gives the same error.
     */
    public Observable<GetAlarmResponse> getAlarm(CmdDeviceInfo cmdDeviceInfo, GetAlarmRequest getAlarmRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Emits no GetRecordPlanResponse, only the error.
     */
    public Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo cmdDeviceInfo, GetRecordPlanRequest getRecordPlanRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The plan in the request is not stored anywhere, so a following getRecordPlan cannot see it.
     */
    public Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo cmdDeviceInfo, SetRecordPlanRequest setRecordPlanRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Nothing is applied, so a later getFlip fails the same way instead of returning the new
     * setting.
     */
    public Observable<BaseCmdResponse> setFlip(CmdDeviceInfo cmdDeviceInfo, SetFlipRequest setFlipRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Returns its own SetVideoResponse type, unlike most setters here, but still emits only the
     * error.
     */
    public Observable<SetVideoResponse> setVideo(CmdDeviceInfo cmdDeviceInfo, SetVideoRequest setVideoRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Nothing is written to any storage; the returned Observable only errors.
     */
    public Observable<BaseCmdResponse> sdFormat(CmdDeviceInfo cmdDeviceInfo, SdFormatRequest sdFormatRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Calling it has no side effect, and subscribing only delivers the error.
     */
    public Observable<BaseCmdResponse> deviceReboot(CmdDeviceInfo cmdDeviceInfo, DeviceRebootRequest deviceRebootRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Like deviceReboot, it changes nothing and emits only the UnsupportedOperationException.
     */
    public Observable<BaseCmdResponse> deviceReset(CmdDeviceInfo cmdDeviceInfo, DeviceResetRequest deviceResetRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Alarm settings passed in are discarded; getAlarm cannot observe them.
     */
    public Observable<BaseCmdResponse> setAlarm(CmdDeviceInfo cmdDeviceInfo, SetAlarmRequest setAlarmRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Emits no GetWifiResponse; onError arrives as soon as someone subscribes.
     */
    public Observable<GetWifiResponse> getWifi(CmdDeviceInfo cmdDeviceInfo, GetWifiRequest getWifiRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Gives the same failure for any device type or connect way in the device info.
     */
    public Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo cmdDeviceInfo, GetVideoQualityRequest getVideoQualityRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No status is cached; each call and each subscription fails independently.
     */
    public Observable<GetAlarmStatusResponse> getAlarmStatus(CmdDeviceInfo cmdDeviceInfo, GetAlarmStatusRequest getAlarmStatusRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The status in the request is ignored, so getAlarmStatus sees no change.
     */
    public Observable<BaseCmdResponse> setAlarmStatus(CmdDeviceInfo cmdDeviceInfo, SetAlarmStatusRequest setAlarmStatusRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Emits only the error, never a GetAlarmActionResponse.
     */
    public Observable<GetAlarmActionResponse> getAlarmAction(CmdDeviceInfo cmdDeviceInfo, GetAlarmActionRequest getAlarmActionRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Request contents are ignored; the return type is the generic BaseCmdResponse.
     */
    public Observable<BaseCmdResponse> setAlarmAction(CmdDeviceInfo cmdDeviceInfo, SetAlarmActionRequest setAlarmActionRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Separate from setAlarmAction but fails the same way; there is no shared alarm state.
     */
    public Observable<BaseCmdResponse> alarmAction(CmdDeviceInfo cmdDeviceInfo, AlarmActionRequest alarmActionRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Emits no GetPowerFreqResponse, and defaultIfEmpty cannot supply one, because the sequence
     * errors instead of completing empty.
     */
    public Observable<GetPowerFreqResponse> getPowerFreq(CmdDeviceInfo cmdDeviceInfo, GetPowerFreqRequest getPowerFreqRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The value in the request is not kept, so getPowerFreq is unaffected.
     */
    public Observable<BaseCmdResponse> setPowerFreq(CmdDeviceInfo cmdDeviceInfo, SetPowerFreqRequest setPowerFreqRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No GetTimeResponse is emitted, so callers cannot read the device clock through this class.
     */
    public Observable<GetTimeResponse> getTime(CmdDeviceInfo cmdDeviceInfo, GetTimeRequest getTimeRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The time in the request is neither applied nor stored.
     */
    public Observable<BaseCmdResponse> setTime(CmdDeviceInfo cmdDeviceInfo, SetTimeRequest setTimeRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * No upload starts and no progress is reported; subscribers receive only onError.
     */
    public Observable<UploadRomResponse> uploadRom(CmdDeviceInfo cmdDeviceInfo, UploadRomRequest uploadRomRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
