/*
 * Fetches SD card info through the SDK singleton on top of the parameter loader. The success
 * callback stores the info in a field and then posts code 2 with arg1 0; failure posts arg1 1 and
 * leaves the field as it was. The inherited handler passes code 2 to handleExtraMessage, which
 * logs it and calls the listener. Each answer also records a control event with a fixed command
 * payload.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Message;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;

/**
 * 获取觅睿摄像机sd卡信息
 */
public class SdCardInfoLoader extends DeviceParamsLoader {

    /**
     * Same value as PropertySetter's LED code; that works because each loader has its own handler
     * and its own handleExtraMessage.
     */
    protected static final int MSG_SDCARD_INFO = 2;

    /**
     * Holds the last successful info. After a failure the listener gets result 1 with this earlier
     * value, or null if none arrived.
     */
    private SDCardInfo sdCardInfo;

    private SdCardInfoListener sdCardListener;

    public SdCardInfoLoader(SdCardInfoListener listener) {
        super(listener);
        sdCardListener = listener;
    }

    @Override
    public void handleExtraMessage(Message msg) {
        switch (msg.what) {
            case MSG_SDCARD_INFO:
                int result = msg.arg1;
                MyLogger.wlog().i("获取觅睿设备sd卡信息结果，result = " + result);
                if (sdCardInfo != null) {
                    MyLogger.wlog().i("sdCardInfo.getSdStatus=" + sdCardInfo.getSdStatus() + ";sdCardInfo.getSdCapacity=" + sdCardInfo.getSdCapacity());
                }
                if (sdCardListener != null) {
                    // The tip argument is always empty here.
                    sdCardListener.onSdCardInfo(result, "", sdCardInfo);
                }
                break;
            default:
                // Other codes go to the base hook, which ignores them.
                super.handleExtraMessage(msg);
                break;
        }
    }

    public void requestSdCardInfo(Device device) {
        FenrofenUser.getInstance().getSDCardInfo(new ISDCardInfoCallback() {
                    @Override
                    public void onFailed(int i, String s) {
                        Message message = handler.obtainMessage(MSG_SDCARD_INFO);
                        message.arg1 = 1;
                        handler.sendMessage(message);
                        // The failure event carries the SDK error code; the success event uses 0.
                        ControlRecordPresenter.getInstance().onDeviceEvent(device,
                                "exec cmd", i,
                                "{\"server\":\"SDCardManager\",\"name\":\"getAvailableSize\"");
                    }

                    @Override
                    public void onSuccess(SDCardInfo sdCardInfo) {
                        // Stored before the message is posted, so the handler reads the new info
                        // when the message arrives.
                        SdCardInfoLoader.this.sdCardInfo = sdCardInfo;
                        Message message = handler.obtainMessage(MSG_SDCARD_INFO);
                        message.arg1 = 0;
                        handler.sendMessage(message);
                        ControlRecordPresenter.getInstance().onDeviceEvent(device,
                                "exec cmd", 0, "{\"server\":\"SDCardManager\",\"name\":\"getAvailableSize\"");
                    }
                });
    }

}
