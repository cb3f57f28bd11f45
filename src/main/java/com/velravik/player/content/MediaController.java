/*
 * Gives player components shared access to the SDK's command interface and to its audio, video and
 * connection callback dispatchers. Each is fetched from the SdkManager singleton on every call
 * rather than stored. The class also holds one media state listener and builds CmdDeviceInfo
 * objects that describe how to connect to a Device. The three setupCmdDeviceInfo overloads fill
 * the same id, type, normal live type and fixed login fields, and differ only in how they choose
 * the connect way.
 */
package com.velravik.player.content;

import androidx.annotation.NonNull;

import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.sdk.device.AudioDispatcher;
import com.velravik.sdk.device.Command;
import com.velravik.sdk.device.ConnectionDispatcher;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.VideoDispatcher;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.ConnectWay;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;

import rx.Subscriber;

public class MediaController {
    /**
     * Single listener slot: setting a new listener replaces the previous one, and the slot is null
     * until set.
     */
    protected OnMediaStateChangedListener mOnMediaStateChangedListener;

    /**
     * Base subscriber for command responses: errors are logged after a cast to BaseCmdResponse and
     * completion does nothing, so subclasses only need to supply onNext.
     */
    public static abstract class DefaultSubscriber<T> extends Subscriber<T> {

        @Override
        public void onError(Throwable e) {
            LogUtil.e("onResponse onError: " + ((BaseCmdResponse) e).toString());
        }

        @Override
        public void onCompleted() {

        }
    }

    protected AudioDispatcher getAudioDispatcher() {
        // Looked up on every call, so the result is whatever dispatcher SdkManager currently
        // holds.
        return SdkManager.get().cbDispatcher().audioDispatcher();
    }

    protected Command getCommand() {
        return SdkManager.get().command();
    }

    protected ConnectionDispatcher getConnectionDispatcher() {
        return SdkManager.get().cbDispatcher().connectionDispatcher();
    }

    public OnMediaStateChangedListener getOnMediaStateChangedListener() {
        return mOnMediaStateChangedListener;
    }

    protected VideoDispatcher getVideoDispatcher() {
        return SdkManager.get().cbDispatcher().videoDispatcher();
    }

    public void setOnMediaStateChangedListener(OnMediaStateChangedListener onMediaStateChangedListener) {
        this.mOnMediaStateChangedListener = onMediaStateChangedListener;
    }

    @NonNull
    public static CmdDeviceInfo setupCmdDeviceInfo(Device device) {
        CmdDeviceInfo cmdDeviceInfo = new CmdDeviceInfo();
        cmdDeviceInfo.setDevice_id(device.getDeviceId());
        cmdDeviceInfo.setDevice_type(device.getDeviceType());
        cmdDeviceInfo.setLive_type(LiveType.NORMAL);
        cmdDeviceInfo.setDevice_name("admin");
        cmdDeviceInfo.setDevice_pass("admin");
        cmdDeviceInfo.setConnectWay(ConnectWay.VIDEO);
        return cmdDeviceInfo;
    }

    @NonNull
    public static CmdDeviceInfo setupCmdDeviceInfo(Device device, ConnectWay id) {
        CmdDeviceInfo cmdDeviceInfo = new CmdDeviceInfo();
        cmdDeviceInfo.setDevice_id(device.getDeviceId());
        cmdDeviceInfo.setDevice_type(device.getDeviceType());
        cmdDeviceInfo.setLive_type(LiveType.NORMAL);
        cmdDeviceInfo.setDevice_name("admin");
        cmdDeviceInfo.setDevice_pass("admin");
        cmdDeviceInfo.setConnectWay(id);
        return cmdDeviceInfo;
    }

    @NonNull
    public static CmdDeviceInfo setupCmdDeviceInfo(Device device, boolean enableAudio) {
        CmdDeviceInfo cmdDeviceInfo = new CmdDeviceInfo();
        cmdDeviceInfo.setDevice_id(device.getDeviceId());
        cmdDeviceInfo.setDevice_type(device.getDeviceType());
        cmdDeviceInfo.setLive_type(LiveType.NORMAL);
        cmdDeviceInfo.setDevice_name("admin");
        cmdDeviceInfo.setDevice_pass("admin");
        // Audio is requested only when enableAudio is true and the device is not
        // single-connection; a single-connection device, or enableAudio false, gets a video
        // connection instead.
        if (enableAudio) {
            if (!DeviceFeatureHelper.isSingleConnection(device)) {
                cmdDeviceInfo.setConnectWay(ConnectWay.AUDIO);
            } else {
                cmdDeviceInfo.setConnectWay(ConnectWay.VIDEO);
            }
        } else {
            cmdDeviceInfo.setConnectWay(ConnectWay.VIDEO);
        }
        return cmdDeviceInfo;
    }
}
