/*
 * Formats a camera's SD card and sets its recording mode through FenrofenUser, passing results to
 * an SdCardView via the inherited handler. Formatting starts with startSDCardFormat and then polls
 * the format percentage once a second: a delayed MSG_FORMAT_PROGRESS message comes back into
 * pollFormatProgress until the SDK reports completion or an error, which ends in
 * MSG_FORMAT_RESULT. Recording settings post MSG_RECORD_SETTING with the chosen type and duration
 * in the message's Bundle. Each SDK outcome except the progress polls is also recorded through
 * ControlRecordPresenter.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Bundle;
import android.os.Message;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.ISDCardFormatCallback;
import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;

/**
 * SD卡相关操作，格式化SD卡、录像设置。
 */

public class SdCardPresenter extends SdCardInfoLoader {

    /**
     * sd卡录像时长。
     */
    private static final String SD_RECORD_DURATION_KEY = "sdRecordDuration";
    /**
     * 录像类型。
     */
    private static final String RECORD_TYPE_KEY = "recordType";

    /**
     * 格式化sd卡结果。
     */
    private static final int MSG_FORMAT_RESULT = 0x03;
    /**
     * 格式化sd卡的进度。
     */
    private static final int MSG_FORMAT_PROGRESS = 0x04;
    /**
     * 设置录像类型的回调。
     */
    private static final int MSG_RECORD_SETTING = 0x05;
    /**
     * Receives format and recording results from handleExtraMessage.
     */
    private SdCardView view;


    /**
     * Delay between format progress polls.
     */
    private final static int PROGRESS_INTERVAL_MS = 1000;

    public SdCardPresenter(SdCardView view) {
        super(view);
        this.view = view;
    }

    /**
     * 轮询格式化进度。
     */
    private void pollFormatProgress() {
        // One poll step: a failed query ends formatting as failure (arg1 1), a percentage of 100
        // or more or a negative value ends it as success (arg1 0), and anything in between
        // schedules the next poll.
        FenrofenUser.getInstance().getSDCardFormatPercent(new ISDCardFormatPercentCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                MyLogger.wlog().w("获取格式化进度失败，errorCode = " + errorCode + "; errorMsg = " + errorMsg);
                Message message = handler.obtainMessage(MSG_FORMAT_RESULT);
                message.arg1 = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int result) {
                // Example: 45 schedules another poll in 1000 ms, while 100 or -1 posts
                // MSG_FORMAT_RESULT with arg1 0.
                if (result < 0 || result >= 100) {
                    Message message = handler.obtainMessage(MSG_FORMAT_RESULT);
                    message.arg1 = 0;
                    handler.sendMessage(message);
                } else {
                    // Clearing pending polls before queuing keeps a single delayed poll in the
                    // queue, so overlapping callbacks cannot multiply the polling rate.
                    handler.removeMessages(MSG_FORMAT_PROGRESS);
                    handler.sendEmptyMessageDelayed(MSG_FORMAT_PROGRESS, PROGRESS_INTERVAL_MS);
                }
            }
        });
    }

    @Override
    public void handleExtraMessage(Message msg) {
        // The superclass handles its own messages first; the cases below are this class's codes.
        super.handleExtraMessage(msg);
        switch (msg.what) {
            case MSG_FORMAT_RESULT:
                int result = msg.arg1;
                MyLogger.wlog().i("格式化sd卡结果，result = " + result);
                if (view != null) {
                    view.onFormatResult(result);
                }
                break;
            case MSG_FORMAT_PROGRESS:
                // The delayed progress message lands here and starts the next poll, which closes
                // the polling loop.
                pollFormatProgress();
                break;

            case MSG_RECORD_SETTING:
                int recordResult = msg.arg1;
                int recordType = -1;
                int sdRecordDuration = -1;
                // Success messages carry type and duration in the Bundle; failure messages store
                // none, so Bundle.getInt's default of 0 is what the view receives for both.
                Bundle data = msg.getData();
                if (data != null) {
                    recordType = data.getInt(RECORD_TYPE_KEY);
                    sdRecordDuration = data.getInt(SD_RECORD_DURATION_KEY);
                }
                view.onRecordSettingResult(recordResult, recordType, sdRecordDuration);
                break;
        }
    }

    /**
     * 格式化SD卡。
     */
    public void formatSdCardAt(Device device, int index) {
        // Formats the card at the given index; otherwise the same flow as formatSdCard.
        FenrofenUser.getInstance().startSDCardFormat(index, new ISDCardFormatCallback() {
            @Override
            public void onSuccess() {
                // The format was accepted, so polling begins at once and the command is recorded
                // as an "exec cmd" event with result 0.
                pollFormatProgress();

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "exec cmd", 0, "{\"server\":\"SDCardManager\",\"name\":\"format\"");

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The format could not start, so the view gets failure (arg1 1) and no polling
                // happens.
                Message message = handler.obtainMessage(MSG_FORMAT_RESULT);
                message.arg1 = 1;
                handler.sendMessage(message);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "exec cmd", errorCode, "{\"server\":\"SDCardManager\",\"name\":\"format\"");

            }
        });
    }

    /**
     * 格式化SD卡。
     */
    public void formatSdCard(Device device) {
        // Same flow as formatSdCardAt, using the SDK call that takes no card index.
        FenrofenUser.getInstance().startSDCardFormat(new ISDCardFormatCallback() {
            @Override
            public void onSuccess() {
                pollFormatProgress();
                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "exec cmd", 0, "{\"server\":\"SDCardManager\",\"name\":\"format\"");

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Message message = handler.obtainMessage(MSG_FORMAT_RESULT);
                message.arg1 = 1;
                handler.sendMessage(message);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "exec cmd", errorCode, "{\"server\":\"SDCardManager\",\"name\":\"format\"");

            }
        });
    }

    /**
     * 设置录像类型、时长。
     *
     * @param recordType       录像类型
     *                         全天录制 ALL_DAY_RECORD = 1;触发录制 EVENT_RECORD = 0;
     * @param sdRecordDuration SD卡录像时长
     */
    public void setRecordType(Device device, CameraInfo cameraInfo, final int recordType,
                              final int sdRecordDuration) {
        // Maps the type to the record payload: 0 gives "eventRecord", 1 gives "allDay", and any
        // other value leaves an empty string, e.g. {"recordManager":{"localRecordType":""}}.
        String value = "";
        if (recordType == 0) {
            value = "eventRecord";
        } else if (recordType == 1) {
            value = "allDay";
        }
        //record	录像保存	allDay：全天录制 eventRecord：事件驱动
        final String eventData = String.format("{\"recordManager\":{\"localRecordType\":\"%s\"}}", value);

        int deviceType = device.getDeviceType();
        // Device type 162 goes through setSdRecordType keyed by the camera's SN number and without
        // the duration; every other type calls setPlaybackRecordVideo with both type and duration.
        // Both paths report the requested duration to the view on success.
        if (deviceType == 162) {
            FenrofenUser.getInstance().setSdRecordType(cameraInfo.getSnNum(), recordType, this, new
                    IStringResultCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Message message = handler.obtainMessage(MSG_RECORD_SETTING);
                            message.arg1 = 0;
                            // getData creates the Bundle on demand, so the values put here travel
                            // with the message.
                            Bundle data = message.getData();
                            data.putInt(RECORD_TYPE_KEY, recordType);
                            data.putInt(SD_RECORD_DURATION_KEY, sdRecordDuration);
                            message.setData(data);
                            handler.sendMessage(message);

                            //记录控制信息
                            ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Failure carries no Bundle values, only arg1 set to 1.
                            Message message = handler.obtainMessage(MSG_RECORD_SETTING);
                            message.arg1 = 1;
                            handler.sendMessage(message);

                            //记录控制信息
                            ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", errorCode, eventData);

                        }
                    });
        } else {
            FenrofenUser.getInstance().setPlaybackRecordVideo(recordType, sdRecordDuration, new ISetDeviceParamsCallback() {
                @Override
                public void onSuccess() {
                    Message message = handler.obtainMessage(MSG_RECORD_SETTING);
                    message.arg1 = 0;
                    Bundle data = message.getData();
                    data.putInt(RECORD_TYPE_KEY, recordType);
                    data.putInt(SD_RECORD_DURATION_KEY, sdRecordDuration);
                    message.setData(data);
                    handler.sendMessage(message);
                    //记录控制信息
                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);

                }

                @Override
                public void onFailed(int i, String s) {
                    Message message = handler.obtainMessage(MSG_RECORD_SETTING);
                    message.arg1 = 1;
                    handler.sendMessage(message);

                    //记录控制信息
                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);

                }
            });
        }

    }
}
