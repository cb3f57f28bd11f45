/*
 * Base class for playback controllers. It holds the state that subclasses share: data type,
 * player, device id, channels, record and device entities, listeners and the video model. Almost
 * every public operation is an empty hook that a subclass overrides. Apart from the setters, the
 * only concrete behavior is a one-second record timer that reports the elapsed count to the
 * media-state listener. setOnMediaStateListener must be called before startTimer, because every
 * tick calls that listener.
 */
package com.velravik.control;

import com.velravik.device.VideoDevice;
import com.velravik.listener.OnCallbackListener;
import com.velravik.listener.OnDeviceCallback;
import com.velravik.listener.OnMediaStateListener;
import com.velravik.listener.OnPlayerClickListener;
import com.velravik.player.SPlayer;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.content.UniqueId;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.galvotra.fisheye.render.FishEyeRender;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ControlManager {

    protected VideoDataType videoDataType;
    protected SPlayer sPlayer;
    protected String id;
    protected Device device;
    protected int[] channels;

    protected CloudRecordDevice cloudRecordDevice;
    protected LocalRecord localRecord;
    protected ChannelDevice channelDevice;
    protected MultiChannelDevice multiChannelDevice;
    protected SdRecordDevice sdRecordDevice;
    protected VideoDevice currentVideoDevice;

    protected OnCallbackListener onCallbackListener;
    protected OnPlayerClickListener onPlayerClickListener;
    protected OnMediaStateListener onMediaStateListener;
    protected OnDeviceCallback onDeviceCallback;
    protected IVideoPlayModel videoPlayModel;

    /**
     * Resets the count and cancels both the task and the timer, then nulls them. A cancelled Timer
     * can't be rescheduled, so nulling both is what lets a later startTimer build fresh ones and
     * start again from 1.
     */
    protected void stopTimer(){
        recordCount = 0;
        if(recordTimerTask != null){
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        if(recordTimer != null){
            recordTimer.cancel();
            recordTimer = null;
        }
    }


    public void setCurrentVideoDevice(VideoDevice videoDevice) {
        this.currentVideoDevice = videoDevice;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * Empty by default, like most hooks below. A subclass overrides only the ones that apply to
     * its playback type.
     */
    public void setMultiChanDevice(MultiChannelDevice multiChanDevice) {

    }

    public void setChannel(int channel) {

    }

    public void prepare() {
    }

    public void saveCoverImage() {
    }

    /**
     * The default returns 0, as does getDuration, for controllers that have no seekable timeline.
     */
    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int millis) {
    }

    public void selectSubScreen(String screen) {
    }

    public void resize(int grade, float scale) {
    }

    public void changeChannel(int[] channels) {
    }

    public void initPlay(int orientation, float scale, ScreenType screenType) {
    }

    public void getLayout() {
    }

    public void clickTalk() {
    }

    public void clickAudio() {
    }

    public void clickRecord() {
    }

    public void capture() {
    }

    /**
     * Seconds counted since the timer started. It is package-private, so code in this package can
     * read or change it between ticks.
     */
    int recordCount;
    Timer recordTimer;
    TimerTask recordTimerTask;
    /**
     * Creates the task and timer only when they are absent, so calling this again while recording
     * doesn't schedule a second ticker. The first tick runs at once and the following ones every
     * 1000 ms.
     */
    protected void startTimer(){
        if(recordTimerTask == null){
            recordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the caller's. The count is incremented
                    // before it is reported, so the ticks report 1, 2, 3 and so on.
                    onMediaStateListener.onRecordStateChange(MediaState.RUNNING,++recordCount,"");
                }
            };
        }
        if(recordTimer == null){
            recordTimer = new Timer();
            recordTimer.schedule(recordTimerTask,0,1000);
        }
    }

    /**
     * The no-argument and boolean overloads are separate no-ops. Overriding one leaves the other
     * empty.
     */
    public void startVideo(){};
    public void startVideo(boolean isNVR) {
    }

    public void stopVideo() {
    }

    public void stopVideo(boolean isNVR) {
    }

    public void stopVideoData() {
    }

    public void startAudio() {
    }

    public void stopAudio() {
    }

    public void startTalk() {
    }

    public void stopTalk() {
    }

    public void release() {
    }

    public void pause(){};
    public void resume(){};
    public void stopRecord(){}

    /**
     * 切换屏幕的状态
     */
    public void switchScreenState(){
    }

    public void setSDRecordData(SdRecordDevice sdRecordDevice){

    }

    public void setCloudRecordData(CloudRecordDevice cloudRecordDevice){

    }

    public void setLocalRecordData(String deviceId){

    }

    public void getCloudRecordList(long time){

    }

    public void getCloudRecordList(long time,int channel){

    }

    public void getCloudRecordPlayInfo(long cloudRecordId){

    }

    public void getCloudRecordPlayInfo(long cloudRecordId,int channel){

    }

    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg){

    }
    public void getSDRecordList(long time){

    }

    public void getSDRecordList(long time,int channel){

    }

    public void getSDRecordPlayInfo(long cloudRecordId){

    }

    public void getSDRecordPlayInfo(long cloudRecordId,int channel){

    }

    /**
     * 获取云服务开通状态
     */
    public void getCloudState(){

    }
    /**
     * 获取SD卡状态
     */
    public void getSdState(){

    }

    public void setOnMediaStateListener(OnMediaStateListener onMediaStateListener){
        this.onMediaStateListener = onMediaStateListener;
    }

    public void setIsSilence(boolean isSilence){

    }

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    public void setRecordCallback(RecordCallback recordCallback){

    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }


    protected UniqueId uniqueId;
    protected String sd_id;//获取SD卡版本id
    protected String cloud_id;//获取云版本id
    protected String local_id;//获取本地版本id
    public void updateData(String deviceId){

    }
    public void getCloudStateByList(List<Device> data){

    }


    public void setOnDeviceCallback(OnDeviceCallback onDeviceCallback) {
        this.onDeviceCallback = onDeviceCallback;
    }

    /**
     * 设置车库操作
     */
    public void controlGarageDoor(int gateInfo){

    }


    public void setInstallOrientation(FishEyeRender.DisplayScene installOrientation) {

    }

    public void setCameraType(FishEyeRender.CameraType eyeType) {

    }


    protected boolean isCardPlayer;//是否是卡片播放器

}
