/*
 * Drives an SPlayer for one screen of camera video. It picks and filters the cached devices to
 * show, keeps the current device and its stream key (uniqueId), and turns control calls such as
 * start or stop of video, audio, talk and record, capture and seek into player calls keyed by that
 * id. The player reports state changes back through the listener methods, which store the new
 * state per channel on the current video device and pass it to the registered media-state
 * listener. Many actions first run prepareData to resolve the current device, and skip the player
 * call if it fails. For record sources, the matching set...Data call must come before prepare,
 * which builds the stream key and hands the source to the player, and prepare must come before
 * startVideo.
 */
package com.zenlavex.homemate.camera.velravik;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.cache.DeviceCache;
import com.velravik.cache.UserCache;
import com.velravik.control.ControlManager;
import com.velravik.control.VideoDataType;
import com.velravik.control.VideoPlayerModel;
import com.velravik.device.VideoDevice;
import com.velravik.player.SPlayer;
import com.velravik.player.Utils;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.content.UniqueId;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.device.LanDevice;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.util.VelravikMediaUtil;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.sinowave.ddp.AudioRouteManager;
import com.galvotra.fisheye.render.FishEyeRender;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 播放器管理器
 */
public class VideoControlManager extends ControlManager implements OnMediaStateChangedListener, OnSingleClickListener, OnDoubleClickListener, OnConnectListener {

    /**
     * recordFilePath is set by startRecord to the file being written; record state callbacks
     * report it and getRecordThumbPath derives the thumbnail path from it. capturePath holds the
     * path of the latest capture request, which the capture callback reports back.
     */
    private String recordFilePath,
            capturePath;

    private OnVideoDataCallback mCustomVideoDataCallback;
    private OnAudioDataCallback mCustomAudioDataCallback;
    /**
     * Headset receiver is registered by startAudio and by startVideo in RECORD mode, and
     * unregistered by stopAudio and by stopVideo in RECORD mode.
     */
    private AudioRouteManager mAudioRouteManager;


    /**
     * Builds the device list for the requested kind of screen, stores it sorted in a new model,
     * hands it to the player as source and registers this object for the player's callbacks.
     * isCardPlayer is assigned before any filtering because filterDevice reads it to decide
     * whether hub devices are kept.
     */
    public VideoControlManager(VideoDataType type, SPlayer player, boolean isCardPlayer) {
        sPlayer = player;
        this.isCardPlayer = isCardPlayer;
        // 切换耳机与扬声器
        mAudioRouteManager = new AudioRouteManager(ViHomeApplication.getAppContext());
        List<Device> devices=null;
        // Garage, doorbell, hub and online IPC screens all run as ONLINE_IPC, so later switches
        // treat them alike; only the default branch keeps the requested type, such as ONLINE_NVR,
        // DISK, CLOUD or RECORD, while still loading filtered IPC devices.
        switch (type){
            case GARAGE:
                devices=filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.VISUAL_GARAGE_DOOR, false));
                videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case DOORBELL:
                devices=filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.DOORBELL, false));
                videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case IPC_HUB:
                // Hub devices come straight from the cache without filterDevice, so offline hubs
                // stay in the list.
                devices= DeviceCache.getInstance().getDeviceByDeviceType(DeviceType.IPC_HUB,false,true);
                videoDataType = VideoDataType.ONLINE_IPC;
                break;
            case ONLINE_IPC:
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false));
                List<Device> dvDeviceList = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.DV, false));
                // filterDevice returns a new list, so appending the DV devices here changes no
                // cached list.
                devices.addAll(dvDeviceList);
                videoDataType = VideoDataType.ONLINE_IPC;
                break;
            default:
                devices = filterDevice(DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false));
                videoDataType = type;
        }
        // The model keeps the requested type even when videoDataType was mapped to ONLINE_IPC.
        videoPlayModel = new VideoPlayerModel(type);
        // With no devices, or none left after filtering, the model stays empty and the player gets
        // no source.
        if (devices != null && devices.size()>0) {
            DeviceHelper.sortVideoDevice(devices, new DeviceHelper.DeviceComparator());
            videoPlayModel.setDevices(devices);
            // NVR screens select screen 0 and do not give the list to the player; prepare later
            // sets the channel source instead. Other types read the selected index from the player
            // after it has the list.
            if (videoDataType == VideoDataType.ONLINE_NVR) {
                videoPlayModel.setCurSelectScreen(0);
            } else {
                sPlayer.setSource(devices);
                videoPlayModel.setCurSelectScreen(sPlayer.getCurrentSelectedIndex());
            }
        }
        setListener();
    }



    /**
     * Must run after recordFilePath is set, as startRecord does; the path is built from the
     * account name and that file path.
     */
    private String getRecordThumbPath() {
        return VelravikFileUtils.getRecordFileThumbPath(
                UserCache.getCache().getUser().getAccountName(), recordFilePath, ".mp4");
    }

    /**
     * Resolves device and currentVideoDevice and reports whether both are set. In ONLINE_IPC mode
     * it takes the device in the player's selected window and looks up its video entry by device
     * id; an index at or past the model size leaves both fields unchanged. Other modes use the
     * model's first entry and create an empty Device only when none is set. With a null or empty
     * model list nothing changes, so the result reflects earlier calls.
     */
    private boolean prepareData() {
        LinkedList<VideoDevice> devices = videoPlayModel.getDevices();
        if (devices != null && devices.size() > 0) {
            switch (videoDataType) {
                case ONLINE_IPC:
                        if (sPlayer.getCurrentSelectedIndex() < devices.size()) {
                            int index = sPlayer.getCurrentSelectedIndex();
                            device = (Device) sPlayer.get(index);
                            // The map gives null when the selected device is not in the model,
                            // which makes the method return false.
                            setCurrentVideoDevice(videoPlayModel.getDeviceMap().get(device.getDeviceId()));
                        }
                    break;
                default:
                    if (device == null) {
                        device = new Device();
                    }
                    setCurrentVideoDevice(devices.get(0));
            }
        }
        return currentVideoDevice != null && device != null;
    }


    /**
     * An aspect ratio of -1 means fit the screen: base proportion, the screen's width-to-height
     * ratio and full screen height. Otherwise height is width divided by the ratio; for example
     * width 1080 and ratio 16/9 give 607.5, stored as 607, and on a 1080 by 1920 screen
     * proportions of 1.0 and about 0.32.
     */
    private void setSize(int width, float aspectRatio) {
        if (aspectRatio == -1f) { //自适应比例
            sPlayer.setProportion(1f, 1f); //控件原始比例
            sPlayer.setAspectRatio((float) Utils.screenWidth(ViHomeApplication.getAppContext()) / Utils.screenHeight(ViHomeApplication.getAppContext()));
            ViewGroup.LayoutParams params = sPlayer.getLayoutParams();
            params.width = width;
            params.height = Utils.screenHeight(ViHomeApplication.getAppContext());
            sPlayer.setLayoutParams(params);
        } else {
            // Proportions are the view size as fractions of the screen size, computed from the
            // unrounded height.
            sPlayer.setProportion(
                    (float) width / Utils.screenWidth(ViHomeApplication.getAppContext()),
                    ((float) width / aspectRatio) / Utils.screenHeight(ViHomeApplication.getAppContext()));
            sPlayer.setAspectRatio(aspectRatio);
            ViewGroup.LayoutParams params = sPlayer.getLayoutParams();
            params.width = width;
            params.height = (int) ((float) width / aspectRatio);
            sPlayer.setLayoutParams(params);
        }
    }


    //======================================播放器状态监听=============================================================
    @Override
    public void onVideoRecordStateChanged(UniqueId id, MediaState state) {  //录像状态变化监听
        // Stores the record state on the current channel. Only a failed, stopped or idle state is
        // passed on, with 0 and the current record path, and it also stops the record timer;
        // STARTING and other states are not reported.
        if (currentVideoDevice != null) {
            currentVideoDevice.setRecordState(currentVideoDevice.getChan_num(), state);
        }
        switch (state) {
            case STARTING:
                break;
            case START_FAIL:
            case STOPPED:
            case IDLE:
                if (onMediaStateListener != null) {
                    onMediaStateListener.onRecordStateChange(state, 0, recordFilePath);
                }
                stopTimer();
                break;
        }
    }

    /**
     * Reports the latest capture path, which after startRecord is the recording's thumbnail path
     * rather than a snapshot path.
     */
    @Override
    public void onCaptureStateChanged(UniqueId id, MediaState state) {  //截图状态变化监听
        if (onMediaStateListener != null) {
            onMediaStateListener.onCaptureStateChange(state, capturePath);
        }

    }

    /**
     * Stores the audio state on the current channel, then forwards it unchanged.
     */
    @Override
    public void onAudioStateChanged(UniqueId id, MediaState state) { //音频状态变化监听
        if (currentVideoDevice != null) {
            currentVideoDevice.setAudioState(currentVideoDevice.getChan_num(), state);
        }
        if (onMediaStateListener != null) {
            onMediaStateListener.onAudioStateChange(state);
        }
    }

    /**
     * Same pattern as audio: store on the current channel, then forward.
     */
    @Override
    public void onTalkStateChanged(UniqueId id, MediaState state) {  //对讲状态变化监听
        if (currentVideoDevice != null) {
            currentVideoDevice.setTalkState(currentVideoDevice.getChan_num(), state);
        }
        if (onMediaStateListener != null) {
            onMediaStateListener.onTalkStateChange(state);
        }

    }

    /**
     * Besides storing and forwarding the state, a RUNNING stream on a non-card player calls
     * saveDevThumbnail. The listener gets the stream key as text via String.valueOf.
     */
    @Override
    public void onVideoStateChanged(UniqueId id, MediaState mediaState) {  //视频状态变化监听
        if (currentVideoDevice != null) {
            currentVideoDevice.setVideoState(currentVideoDevice.getChan_num(), mediaState);
        }
        if (mediaState == MediaState.RUNNING && isCardPlayer == false) {
            saveDevThumbnail(id);
        }
        if (onMediaStateListener != null) {
            onMediaStateListener.onVideoStateChange(String.valueOf(id.getUniqueId()), mediaState);
        }
    }

    private void saveDevThumbnail(UniqueId id) {
    }

    /**
     * In ONLINE_IPC mode only the window at the given index restarts, keyed by its device id;
     * other modes go through startVideo(true), which resolves the current device again first.
     */
    @Override
    public void onRetry(int index) {
        switch (videoDataType) {
            case ONLINE_IPC:
                Device dev = (Device) sPlayer.get(index);
                sPlayer.startVideo(new UniqueId.DeviceId(dev.getDeviceId()));
                break;
            default:
                startVideo();
                break;
        }

    }

    @Override
    public void onTimeout(int index) {

    }

    /**
     * Forwards the inherited id, not the clicked view.
     */
    @Override
    public void onSingleClick(View v) {  //设备单点监听
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onSingleClick(id);
        }
    }

    /**
     * Switches between one selected stream and its group of windows, chosen by isIntegrate. device
     * must be set, since its type is read without a null check.
     */
    @Override
    public void onDoubleClick(View v) { //设备双击监听
        if (onPlayerClickListener != null)
            onPlayerClickListener.onDoubleClick();
        DeviceType type = device.getDeviceType();
        // When not integrated, camera-like devices stop record, talk and audio on the current
        // stream before the player starts the whole group containing uniqueId; split devices only
        // rebuild the key from the full matrix, others from all channels.
        if (!sPlayer.isIntegrate()) {  //将视频流转换为1/4
            switch (type) {
                case IPC:
                case IPC_HUB:
                case NVR:
                case GARAGE_DOOR_OPENER_WITH_CAMERA:
                case RING:
                case FISH_EYE_IPC:
                    stopRecord();
                    stopTalk();
                    stopAudio();
                    sPlayer.startGroup(sPlayer.calculateGroupIndex(uniqueId));
                    break;
                case DVR_SPLIT:
                case NVR_SPLIT:
                    uniqueId = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                    break;
                default:
                    uniqueId = new UniqueId.ChannelNumber(channels);
                    break;
            }
        } else {
            switch (type) {
                case IPC:
                case IPC_HUB:
                case FISH_EYE_IPC:
                case GARAGE_DOOR_OPENER_WITH_CAMERA:
                case RING:
                case NVR:
                    // When integrated, the selected window's device becomes current through
                    // updateData and every other device in its group is stopped, leaving only the
                    // selected stream playing.
                    device = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
                    updateData(device.getDeviceId());
                    List<Object> devices = sPlayer.getGroup(sPlayer.calculateGroupIndex(sPlayer.getCurrentSelectedIndex()));
                    Device d = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
                    for (Object item : devices) {
                        Device dev = (Device) item;
                        if (!dev.getDeviceId().equals(d.getDeviceId())) {
                            UniqueId.DeviceId id = new UniqueId.DeviceId(dev.getDeviceId());
                            sPlayer.stopVideo(id, true);
                        }
                    }
                    break;
                case DVR_SPLIT:
                case NVR_SPLIT:
                    // Split devices narrow the key to the selected screen channel, for example
                    // channel 3 gives {{3}}, and the current video device's channel follows so
                    // per-channel states are read from it.
                    uniqueId = new UniqueId.MultiChannelNumber(
                            new int[][]{
                                    new int[]{
                                            sPlayer.getSelectedScreenChannel()
                                    }
                            });
                    currentVideoDevice.setChan_num(sPlayer.getSelectedScreenChannel());
                    break;
                default:
                    uniqueId = new UniqueId.ChannelNumber(
                            new int[]{
                                    sPlayer.getSelectedScreenChannel()
                            });
                    currentVideoDevice.setChan_num(sPlayer.getSelectedScreenChannel());
                    break;
            }
        }
    }

    //==========================================================播放器外部接口=============================================

    @Override
    public void updateData(String id) {
        // Points device, the stream key and currentVideoDevice at the given id; currentVideoDevice
        // becomes null when the model has no entry for it.
        super.updateData(id);
        device = DeviceCache.getInstance().getDevice(id);
        uniqueId = new UniqueId.DeviceId(id);
        setCurrentVideoDevice(videoPlayModel.getDeviceMap().get(id));
    }


    /**
     * Called from the constructor; all four player callbacks land in this object.
     */
    public void setListener() {
        sPlayer.setOnMediaStateChangedListener(this);
        sPlayer.setOnSingleClickListener(this);
        sPlayer.setOnDoubleClickListener(this);
        sPlayer.setOnConnectListener(this);
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        device = DeviceCache.getInstance().getDevice(id);
        // In NVR mode the model is replaced by one holding only this device, and the loop fills
        // channels with {1, 2, 3, 4} for a ChannelDevice. Other modes only refresh device from the
        // cache.
        if (videoDataType == VideoDataType.ONLINE_NVR) {
            List<Device> devices = new ArrayList<>();
            devices.add(device);
            videoPlayModel = new VideoPlayerModel(videoDataType);
            videoPlayModel.setDevices(devices);
            channels = new int[4];
            for (int i = 0; i < channels.length && i < 4; i++) {
                channels[i] = i + 1;
            }
            channelDevice = new ChannelDevice(device, channels);
        }
    }


    @Override
    public void setChannel(int chan) {
        // Only builds the key for one channel and, unlike changeChannel, does not tell the player.
        // Split devices need the two-level form, so chan 2 gives {{2}}; others get the flat {2}.
        // device must be set.
        DeviceType type = device.getDeviceType();
        switch (type) {
            case DVR_SPLIT:
            case NVR_SPLIT:
                uniqueId = new UniqueId.MultiChannelNumber(
                        new int[][]{
                                new int[]{
                                        chan
                                }
                        });
                break;
            default:
                uniqueId = new UniqueId.ChannelNumber(
                        new int[]{
                                chan
                        });
        }

    }


    @Override
    public void changeChannel(int[] channels) {
        super.changeChannel(channels);
        // Split devices use only channels[0]; other types play every given channel. The new key
        // then goes to the player.
        DeviceType type = device.getDeviceType();
        switch (type) {
            case DVR_SPLIT:
            case NVR_SPLIT:
                uniqueId = new UniqueId.MultiChannelNumber(
                        new int[][]{
                                new int[]{
                                        channels[0]
                                }
                        }
                );
                break;
            default:
                uniqueId = new UniqueId.ChannelNumber(channels);
        }
        sPlayer.changeChannel(uniqueId);
    }

    @Override
    public void prepare() {
        // Does nothing unless prepareData resolves a device. Every mode but RECORD turns card play
        // on. Each mode then sets the key and, where it has one, the player source; DISK, CLOUD
        // and RECORD take their ids and sources from the matching set...Data call, which must have
        // run first.
        if (prepareData()) {
            if (videoDataType != VideoDataType.RECORD) {
                sPlayer.setCardPlay(true);
            }
            switch (videoDataType) {
                case ONLINE_NVR:
                    DeviceType type = device.getDeviceType();
                    switch (type) {
                        // Split devices play their channel matrix; other NVRs play the channels
                        // built in setId.
                        case NVR_SPLIT:
                        case DVR_SPLIT:
                            uniqueId = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                            sPlayer.setSource(multiChannelDevice);
                            return;
                        default:
                            uniqueId = new UniqueId.ChannelNumber(channels);
                            sPlayer.setSource(channelDevice);
                    }
                    break;
                // These modes keep the device list the constructor gave the player and only key
                // the stream by id.
                case ONLINE_IPC:
                case GARAGE:
                case DOORBELL:
                    sPlayer.setCardPlay(true);
                    uniqueId = new UniqueId.DeviceId(id);
                    OnlineType onlineType = currentVideoDevice.getOnlineType();
                    break;
                case DISK:
                    uniqueId = new UniqueId.SdId(sd_id);
                    sPlayer.setSource(sdRecordDevice);
                    break;
                case CLOUD:
                case CLOUD_SINGLE:
                    uniqueId = new UniqueId.CloudId(cloud_id);
                    sPlayer.setSource(cloudRecordDevice);
                    sPlayer.setCloudRecordStorageType(CloudRecordStorageType.FILE_STORAGE);
                    break;

                case RECORD:
                    uniqueId = new UniqueId.LocalRecordId(local_id);
                    sPlayer.setSource(localRecord);
                    break;

            }

        }
    }


    /**
     * The view is sized before the screen layout is bound to the player.
     */
    @Override
    public void initPlay(int width, float aspectRatio, ScreenType type) {
        super.initPlay(width, aspectRatio, type);
        setSize(width, aspectRatio);
        sPlayer.bindScreen(type);
    }

    @Override
    public void resize(int widthPixels, float aspectRatio) {
        // After the view is resized the player's windows are updated to match.
        super.resize(widthPixels, aspectRatio);
        setSize(widthPixels, aspectRatio);
        sPlayer.updateWindow();
    }


    @Override
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        super.setCameraType(cameraType);
        // Both fisheye settings apply to the stream keyed by uniqueId, so a key must already be
        // set.
        sPlayer.setFishCameraType(uniqueId, cameraType);
    }

    @Override
    public void setInstallOrientation(FishEyeRender.DisplayScene orientation) {
        super.setInstallOrientation(orientation);
        sPlayer.setFishEyeOrientation(uniqueId, orientation);
    }


    @Override
    public void setMultiChanDevice(MultiChannelDevice multiChanDevice) {
        super.setMultiChanDevice(multiChanDevice);
        multiChannelDevice = multiChanDevice;
    }

    /**
     * Expects at least one SD record: the first record's id becomes sd_id, which prepare uses for
     * the key. The model is reset to hold only the record's device, which also becomes the current
     * video device.
     */
    @Override
    public void setSDRecordData(SdRecordDevice sdRecordDevice) {
        super.setSDRecordData(sdRecordDevice);
        this.sdRecordDevice = sdRecordDevice;
        Device dev = sdRecordDevice.getDevice();
        List<Device> devices = new ArrayList<>();
        devices.add(dev);
        videoPlayModel.setDevices(devices);
        sd_id = ((SdRecord) sdRecordDevice.getSdRecords().get(0)).getId();
        currentVideoDevice = videoPlayModel.getDevices().get(0);
    }

    /**
     * Same setup as setSDRecordData for cloud records, except that super is not called; the first
     * play info's id becomes cloud_id.
     */
    @Override
    public void setCloudRecordData(CloudRecordDevice cloudRecordDevice) {
        this.cloudRecordDevice = cloudRecordDevice;
        cloud_id = ((CloudRecordPlayInfo) cloudRecordDevice.getCloudRecordPlayInfos().get(0)).getId();
        Device dev = cloudRecordDevice.getDevice();
        List<Device> devices = new ArrayList<>();
        devices.add(dev);
        videoPlayModel.setDevices(devices);
        currentVideoDevice = videoPlayModel.getDevices().get(0);

    }


    @Override
    public void setRecordCallback(RecordCallback callback) {
        // The callback also receives the player's audio data.
        super.setRecordCallback(callback);
        sPlayer.setAudioDataCallback(callback);
    }

    /**
     * The device is the first cached IPC or, when there is none, an empty placeholder marked as
     * IPC. The model gets the cached list as it is, or a list holding only the placeholder.
     */
    @Override
    public void setLocalRecordData(String filePath) {
        super.setLocalRecordData(filePath);
        List<Device> devices = DeviceCache.getInstance().getDeviceByProductType(ProductType.IPC, false);
        if (devices != null && devices.size() != 0) {
            device = devices.get(0);
        } else {
            device = new Device();
            List<ProductType> types = new ArrayList<>();
            types.add(ProductType.IPC);
            device.setProductTypes(types);
            devices = new ArrayList<>();
            devices.add(device);
        }
        videoPlayModel.setDevices(devices);
        // Milliseconds are appended to the file path, so opening the same file again gives a new
        // id; id and local_id share the value, which prepare uses as the local record key.
        id = local_id = filePath + System.currentTimeMillis();
        localRecord = new LocalRecord();
        // LocalRecord gets context, path and id here; prepare later hands it to the player as
        // source.
        localRecord.setContext(ViHomeApplication.getAppContext());
        localRecord.setFilePath(filePath);
        localRecord.setId(local_id);
    }


    @Override
    public void capture() {
        // The path is built from device before prepareData runs, so it uses the device set by
        // earlier calls.
        String bitmapPath = VelravikFileUtils.getSavedScreenShotPath(VelravikFileUtils.getSnapshotDir(UserCache.getCache().getUser().getAccountName()), device);
        capture(bitmapPath, false, true);
    }


    //===========配置音，视频，对讲，录像功能================

    @Override
    public void startAudio() {
        // Headset routing is set up before audio starts, on the same stream key as video.
        if (prepareData()) {
            mAudioRouteManager.changeFollowPriority();
            mAudioRouteManager.registerHeadsetBroadcastReceiver();
            sPlayer.startAudio(uniqueId);
        }
    }

    @Override
    public void stopAudio() {
        // Plain stop, without the card-player flag.
        stopAudio(false);
    }


    /**
     * The receiver is removed before the stream stops, pairing the registration in startAudio.
     * cardPlayer goes through to the player; release passes true for devices for which isSuspend
     * holds.
     */
    public void stopAudio(boolean cardPlayer) {
        if (prepareData()) {
            mAudioRouteManager.unregisterHeadsetBroadcastReceiver(); // 注销耳机模式监听器
            sPlayer.stopAudio(uniqueId, cardPlayer, false);
        }
    }

    @Override
    public void startVideo() {
        // The default start passes cardPlayer as true, while stopVideo() passes false.
        startVideo(true);
    }

    @Override
    public void startVideo(boolean cardPlayer) {
        super.startVideo(cardPlayer);
        if (prepareData()) {
            switch (videoDataType) {
                case ONLINE_NVR:
                    // NVR streams start only when the device is online. The player then caches a
                    // key for the device's full channel set, the whole matrix for split devices
                    // and all channels otherwise, which can differ from uniqueId after setChannel
                    // or changeChannel.
                    if (currentVideoDevice.getOnlineType() == OnlineType.ONLINE) {
                        sPlayer.startVideo(uniqueId, cardPlayer);
                        UniqueId id;
                        switch (device.getDeviceType()) {
                            case DVR_SPLIT:
                            case NVR_SPLIT:
                                id = new UniqueId.MultiChannelNumber(multiChannelDevice.getMatrix());
                                break;
                            default:
                                id = new UniqueId.ChannelNumber(channels);
                        }
                        sPlayer.cacheIfChannels(id);
                    }
                    break;
                case RECORD:
                    // Local record playback routes audio like startAudio but passes true to
                    // changeFollowPriority; stopVideo removes the receiver again in this mode.
                    mAudioRouteManager.changeFollowPriority(true);
                    mAudioRouteManager.registerHeadsetBroadcastReceiver();
                    sPlayer.startVideo(uniqueId, cardPlayer);
                    break;
                default:
                    // A start is issued when id names a different device, or the current channel
                    // is stopping, stopped, idle, timed out or failed; a RUNNING or STARTING
                    // stream of the same device is left as is.
                    MediaState state = currentVideoDevice.getVideoState(currentVideoDevice.getChan_num());
                    if (!id.equals(currentVideoDevice.getDevice_id())
                            || state == MediaState.STOPPING
                            || state == MediaState.STOPPED
                            || state == MediaState.IDLE
                            || state == MediaState.TIME_OUT
                            || state == MediaState.START_FAIL) {
                        sPlayer.startVideo(uniqueId, cardPlayer);
                    }
            }
            // Runs for every mode once prepareData succeeds, even when no start was issued.
            sPlayer.initSelectIndex(uniqueId);
        }

    }

    @Override
    protected void startTimer() {
        super.startTimer();

    }

    @Override
    public void stopVideo() {
        stopVideo(false);
    }

    @Override
    public void stopVideo(boolean cardPlayer) {
        super.stopVideo(cardPlayer);
        // Needs current video device, key and device set; unlike start it skips prepareData and
        // stops whatever those fields point at.
        if (currentVideoDevice != null && uniqueId != null && device != null) {
            LogUtil.d("VideoPlayer", "stop  id :" + uniqueId.getUniqueId());
            // NVR streams are stopped only when the device is online.
            if (videoDataType == VideoDataType.ONLINE_NVR) {
                if (currentVideoDevice.getOnlineType() == OnlineType.ONLINE
                        ) {
                    sPlayer.stopVideo(uniqueId, cardPlayer);
                }
            } else {
                if (videoDataType == VideoDataType.RECORD) {
                    mAudioRouteManager.unregisterHeadsetBroadcastReceiver(); // 注销耳机模式监听器
                }
                MediaState state = currentVideoDevice.getVideoState(currentVideoDevice.getChan_num());
                if (!id.equals(currentVideoDevice.getDevice_id()) || (state != MediaState.RUNNING && state != MediaState.STARTED)) {
                    if ((state == MediaState.STARTING)) {
                    }
                }
                // In four-window layout the whole group stops; otherwise only the keyed stream.
                if (sPlayer.getScreenType() == ScreenType.Four) {
                    sPlayer.stopGroup(cardPlayer);
                } else {
                    sPlayer.stopVideo(uniqueId, cardPlayer);
                }
            }
        }

    }

    @Override
    public void stopVideoData() {
        super.stopVideoData();
        sPlayer.stopVideoPlaying(uniqueId);
    }


    @Override
    public void startTalk() {
        if (prepareData()) {
            sPlayer.talk(uniqueId);
        }
    }


    /**
     * cardPlayer goes through to the player; the no-argument stopTalk passes false.
     */
    public void stopTalk(boolean cardPlayer) {
        if (prepareData()) {
            sPlayer.stopTalk(uniqueId, cardPlayer, false);
        }
    }

    @Override
    public void stopTalk() {
        if (prepareData()) {
            sPlayer.stopTalk(uniqueId, false, false);
        }
    }


    void capture(String path, boolean thumb, boolean mask) {
        // capturePath is set first, so the capture callback reports this path even when no capture
        // is issued. The player capture runs only if prepareData succeeds and the path is
        // non-empty, but the media scan of the path runs in every case.
        capturePath = path;
        if (prepareData()) {
            if (!TextUtils.isEmpty(path)) {
                sPlayer.capture(uniqueId, path, thumb, mask);
            }
        }
        VelravikMediaUtil.scanPhoto(ViHomeApplication.getAppContext(), capturePath);
    }


    @Override
    public void saveCoverImage() {
        super.saveCoverImage();
        // Any exception, including one from a null device, is printed and not thrown, so a failed
        // cover image does not reach the caller. The image is taken with mask on, like capture().
        try {
            String path = VelravikFileUtils.getCoverImagePath(device.getDeviceId());
            if (!TextUtils.isEmpty(path)) {
                if (prepareData()) {
                    if (!TextUtils.isEmpty(path)) {
                        sPlayer.capture(uniqueId, path, false, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void setIsSilence(boolean isSilence) {
        sPlayer.setSilence(isSilence);
    }


    @Override
    public void switchScreenState() {
        // The layout flips first; onDoubleClick then rearranges the streams for whichever mode
        // isIntegrate now reports. The null view is never read there.
        if (sPlayer.isIntegrate()) {
            sPlayer.split();
        } else {
            sPlayer.integrate();
        }
        onDoubleClick(null);
    }


    @Override
    public void selectSubScreen(String id) {
        // Swaps the stream in the selected window for the device with the given id. The old key is
        // null when that window has no device. If the new device is already on screen it is
        // released before the exchange.
        Device dev = (Device) sPlayer.get(sPlayer.getCurrentSelectedIndex());
        UniqueId.DeviceId old = null;
        if (dev != null) {
            old = new UniqueId.DeviceId(dev.getDeviceId());
        }
        this.id = id;
        this.device = DeviceCache.getInstance().getDevice(this.id);
        uniqueId = new UniqueId.DeviceId(this.id);
        if (sPlayer.isInScreen((UniqueId.DeviceId) uniqueId, true)) {
            sPlayer.release(uniqueId, false);
        }
        sPlayer.exchange(old, uniqueId);
    }

    @Override
    public void clickAudio() {
        // Reads the current channel's audio state without prepareData, so currentVideoDevice must
        // already be set. Stopped, idle, failed or timed-out audio starts; starting or started
        // audio stops; other states such as STOPPING do nothing.
        switch (currentVideoDevice.getAudioState(currentVideoDevice.getChan_num())) {
            case START_FAIL:
            case TIME_OUT:
            case STOPPED:
            case IDLE:
                startAudio();
                break;
            case STARTING:
            case STARTED:
                stopAudio();
                break;
        }
    }

    @Override
    public void clickTalk() {
        if (prepareData()) {
            // Only stopped or idle talk starts and starting or started talk stops; unlike audio,
            // failed or timed-out talk is left alone.
            switch (currentVideoDevice.getTalkState(currentVideoDevice.getChan_num())) {
                case STOPPED:
                case IDLE:
                    startTalk();
                    break;
                case STARTING:
                case STARTED:
                    stopTalk();
                    break;
            }
        }
    }


    /**
     * The timer starts when a recording is started; stopRecord and a failed or stopped record
     * state stop it again.
     */
    @Override
    public void clickRecord() {
        if (prepareData()) {
            // Failed or timed-out recordings can be started again; STOPPING and other states are
            // ignored.
            switch (currentVideoDevice.getRecordState(currentVideoDevice.getChan_num())) {
                case START_FAIL:
                case TIME_OUT:
                case STOPPED:
                case IDLE:
                    startTimer();
                    startRecord();
                    break;
                case STARTING:
                case STARTED:
                    stopRecord();
                    break;
            }
        }
    }

    /**
     * The file name depends on the device: RING devices use the portrait-bell form with the alias,
     * fisheye devices the device id plus the player's current config text for this stream, and
     * others the alias; all take the account name, channel number and .mp4.
     */
    private void startRecord() {  //开始录像
        String accountName = UserCache.getCache().getUser().getAccountName();
        if (device.getDeviceType() == DeviceType.RING) {
            recordFilePath = VelravikFileUtils.getRecordFilePathPortraitBell(accountName,
                    device.getAlias(),
                    device.getChannelNum(),
                    ".mp4"
            );
        } else if (DeviceHelper.isFishDevice(device)) {
            recordFilePath = VelravikFileUtils.getRecordFilePathPortraitFisher(accountName,
                    device.getDeviceId(),
                    device.getChannelNum(),
                    sPlayer.getCurrConfigText(uniqueId),
                    ".mp4"
            );
        } else {
            recordFilePath = VelravikFileUtils.getRecordFilePath(accountName,
                    device.getAlias(),
                    device.getChannelNum(),
                    ".mp4");
        }
        // Recording starts first; the capture that follows writes an unmasked thumbnail to the
        // path derived from recordFilePath and moves capturePath to it.
        sPlayer.videoRecord(uniqueId, recordFilePath);
        capture(getRecordThumbPath(), false, false);
    }


    @Override
    public void pause() {
        super.pause();
        // Pause, resume, seek, duration and position all act on the keyed stream only.
        sPlayer.pause(uniqueId);
    }

    @Override
    public void resume() {
        super.resume();
        sPlayer.resume(uniqueId);
    }

    @Override
    public void release() {
        // Nothing is stopped when no key was ever set. Devices for which isSuspend holds pass true
        // to each stop; others use the no-argument versions. Recording is stopped last in both
        // cases.
        if (uniqueId != null) {
            if (DeviceFeatureHelper.isSuspend(device)) { //休眠设备结束播放时使用强制stop接口
                stopVideo(true);
                stopAudio(true);
                stopTalk(true);
            } else {
                stopVideo();
                stopAudio();
                stopTalk();
            }
            stopRecord();
        }
    }


    @Override
    public void seekTo(int position) {
        super.seekTo(position);
        sPlayer.seekTo(uniqueId, position);
    }


    @Override
    public int getDuration() {
        return sPlayer.getDuration(uniqueId);
    }


    @Override
    public int getCurrentPosition() {
        return sPlayer.getCurrentPosition(uniqueId);
    }


    @Override
    public void stopRecord() {
        // The timer stops even when no recording can be stopped; the player call needs both the
        // player and a key.
        stopTimer();
        if (sPlayer != null && uniqueId != null){
            sPlayer.stopVideoRecord(uniqueId);
        }
    }


    /**
     * Keeps devices that are not offline and of a camera type: IPC, FISH_EYE_IPC,
     * GARAGE_DOOR_OPENER_WITH_CAMERA, RING and DV, plus IPC_HUB only for card players; every other
     * type is dropped. For example online IPC, online NVR, offline RING and online IPC_HUB with
     * isCardPlayer false give only the IPC. Input order is kept.
     */
    List<Device> filterDevice(List<Device> devices){
        final List<Device> list=new ArrayList<>();
        // The Rx chain only visits each device; matches are added to list inside call and its
        // return value plays no part in the result. Observable.from without a scheduler emits on
        // the calling thread, so list is filled by the time it is returned.
        Observable.from(devices).flatMap(new Func1<Device, Observable<?>>() {
            @Override
            public Observable<?> call(Device dev) {
                DeviceType type=dev.getDeviceType();
                if(dev.getOnlineType() != OnlineType.OFFLINE){
                    switch (type){
                        case IPC_HUB:
                            if(isCardPlayer){
                                list.add(dev);
                            }
                            break;
                        case IPC:
                        case FISH_EYE_IPC:
                        case GARAGE_DOOR_OPENER_WITH_CAMERA:
                        case RING:
                        case DV:
                            list.add(dev);
                            break;
                    }
                }
                return null;
            }
        }).subscribe();
        return list;
    }


}
