/*
 * Walks a list of camera channels one at a time, either fetching alarm days and messages through
 * AlarmMessageLoader or reading one camera property through FenrofenUser, and reports results to
 * two listeners. Both walks share cameraQueue and the querying flag: a start method fills the
 * queue and pops the first camera, and each async callback pops the next one, so only one walk
 * runs at a time and a start call made while querying is ignored. The alarm walk ends by counting
 * unread messages and passing the count to the FenrofenCameraView. The property walk pushes each
 * updated camera to the CameraCallback view and ends with onRefresh. The class also offers one-off
 * lookups of device params and of a bound camera by id.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IIntegerPropertyCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageLoader;
import com.zenlavex.homemate.device.fenrofen.video.CameraCheckHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次查询各通道的报警消息和镜头开关状态。
 */
public class FenrofenAlarmPresenter extends CameraCheckHelper implements AlarmMessageLoader.AlarmQueryCallback {
    /**
     * Property-walk results go here; while it is null the property callbacks neither report nor
     * advance the queue.
     */
    private CameraCallback view;
    /**
     * Cameras still to be handled, consumed from the front by both walks.
     */
    private List<CameraInfo> cameraQueue = new ArrayList<>();
    /**
     * Set when a walk starts with a non-empty list and reset when it finishes or fails; it guards
     * both start methods.
     */
    private boolean querying = false;
    private AlarmMessageLoader alarmHelper;
    /**
     * Receives the unread alarm count, device params and camera lookup results.
     */
    private FenrofenCameraView listener;

    public FenrofenAlarmPresenter(FenrofenCameraView listener) {
        this.listener = listener;
        // The loader reports back through this presenter's onAlertDaysResult and
        // onAlertMessagesResult.
        alarmHelper = new AlarmMessageLoader(this);
    }

    /**
     * 所有通道查询完成后，统计未读报警消息数量
     */
    private void queryAlarmMessages(String deviceId) {
        // Last step of the alarm walk: the queue is already empty, and resetting querying lets the
        // next start call run. The count covers only the deviceId passed in, which is the device
        // of the last channel handled.
        MyLogger.kLog().i("meariiot--，查询所有通道的最新报警消息完成");
        cameraQueue.clear();
        querying = false;
        int unreadCount = new AlarmMessageDao().countUnread(deviceId, 0);
        listener.showAlarmCount(unreadCount);
    }


    /**
     * 刷新单个镜头的休眠状态，完成后继续查询队列中的下一个镜头
     */
    private void refreshCameraSleep(CameraInfo camera) {
        // The camera is set on the SDK singleton before the read so the property applies to this
        // channel; because that selection is global, channels are read one after another.
        FenrofenUser.getInstance().setCameraInfo(camera);
        FenrofenUser.getInstance().refreshSingleProperty("1020", new IIntegerPropertyCallback() {
            @Override
            public void onSuccess(int i) {
                MyLogger.wlog().i("meariiot--," + "查询通道" + camera.getNvrChannelId() + "的镜头开关状态，i=" + i);
                // A value of 1 maps to "on" and any other value to "off".
                if (i == 1) {
                    camera.setSleep("on");
                } else {
                    camera.setSleep("off");
                }
                if (view != null) {
                    view.onCameraSelected(camera);
                    // Each success pops the next camera and recurses through a new callback. For a
                    // list of three cameras there are three reads in sequence, and onRefresh fires
                    // once, after the third.
                    if (CollectionUtils.isNotEmptyCollection(cameraQueue)) {
                        CameraInfo camera = cameraQueue.remove(0);
                        refreshCameraSleep(camera);
                    } else {
                        querying = false;
                        view.onRefresh();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i("meariiot--," + "查询通道" + camera.getNvrChannelId() + "的镜头开关状态失败，i=" + i + "；s=" + s);
                // A failed read ends the walk: querying resets and the view refreshes with the
                // states gathered so far.
                if (view != null) {
                    querying = false;
                    view.onRefresh();
                }
            }
        });
    }

    @Override
    public void onAlertDaysResult(int requestCode, List<String> dayList, String deviceId, int channelId) {
        // Code 0 is success. Only the first day in dayList is queried further. With no days, the
        // channel is skipped and the next queued camera is tried, or the walk finishes when the
        // queue is empty.
        if (requestCode == 0) {
            if (CollectionUtils.isNotEmptyCollection(dayList)) {
                String day = dayList.get(0);
                alarmHelper.queryAlertMessagesByDay(deviceId, channelId, day);
            } else {
                if (CollectionUtils.isNotEmptyCollection(cameraQueue)) {
                    CameraInfo camera = cameraQueue.remove(0);
                    alarmHelper.queryAlertDays(camera.getDeviceID(), camera.getNvrChannelId());
                } else {
                    queryAlarmMessages(deviceId);
                }
            }
        } else {
            // Any non-zero code abandons the whole walk without reporting a count.
            cameraQueue.clear();
            querying = false;
        }

    }

    @Override
    public void onAlertMessagesResult(int requestCode, List<DeviceAlarmMessage> messages, CameraInfo camera, String day) {
        // The messages themselves are not used here; success only moves on to the next queued
        // camera, and after the last one the unread count is taken for that camera's device.
        if (requestCode == 0) {
            if (CollectionUtils.isNotEmptyCollection(cameraQueue)) {
                CameraInfo i = cameraQueue.remove(0);
                alarmHelper.queryAlertDays(i.getDeviceID(), i.getNvrChannelId());
            } else {
                queryAlarmMessages(camera.getDeviceID());
            }
        } else {
            cameraQueue.clear();
            querying = false;
        }
    }

    /**
     * 查询设备参数信息，结果码 0成功 1失败
     */
    public void loadDeviceParams() {
        // Reports code 0 with the params on success, or 1 with null on failure; the SDK's error
        // code and message are dropped.
        FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
            @Override
            public void onFailed(int i, String s) {
                listener.onDeviceParams(1, null);
            }

            @Override
            public void onSuccess(DeviceParams deviceParams) {
                listener.onDeviceParams(0, deviceParams);
            }
        });
    }


    /**
     * 查询当前通道
     */
    public void queryCameraByDeviceId(final String deviceId) {
        DeviceListQuery deviceListQuery = new DeviceListQuery(new DeviceListListener() {
            @Override
            public void onDeviceListResult(int result, String errorMsg, List<CameraInfo> deviceList) {
                MyLogger.wlog().i("查询觅睿摄像头列表结果 result = " + result + ";errorMsg = " + errorMsg + "deviceList.size = " + (deviceList == null ? 0 : deviceList.size()));
                // Stays null when the list is empty or no entry's id matches; the first match
                // wins. The listener is called even when the result is a failure.
                CameraInfo infoRet = null;
                if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                    for (CameraInfo i : deviceList) {
                        String deviceID = i.getDeviceID();
                        if (StringUtil2.isEqual(deviceId, deviceID)) {
                            infoRet = i;
                            break;
                        }
                    }
                }
                if (listener != null) {
                    listener.onCameraQueried(result, errorMsg, infoRet);
                }
            }
        });
        deviceListQuery.queryBindDevices();
    }

    public void startAlarmQuery(List<CameraInfo> cameraLit) {
        // The flag is shared, so a running property walk also blocks an alarm walk here, and the
        // reverse.
        if (querying) {
            MyLogger.wlog().i("当前正常获取所有通道的报警消息，不再重复获取");
            return;
        }
        MyLogger.kLog().i("meariiot--，开始查询所有通道的最新报警消息");
        // A null or empty list starts nothing and leaves querying false.
        if (CollectionUtils.isNotEmptyCollection(cameraLit)) {
            cameraQueue.addAll(cameraLit);
            querying = true;
            // Only the first camera is queried here; the rest are driven by onAlertDaysResult and
            // onAlertMessagesResult.
            CameraInfo camera = cameraQueue.remove(0);
            alarmHelper.queryAlertDays(camera.getDeviceID(), camera.getNvrChannelId());
        }
    }

    public void startSleepQuery(List<CameraInfo> cameraLit) {
        if (querying) {
            MyLogger.wlog().i("当前正常获取所有通道的睡眠状态，不再重复获取");
            return;
        }
        MyLogger.wlog().i("meariiot--," + "开始查询所有通道的镜头开关状态");
        if (CollectionUtils.isNotEmptyCollection(cameraLit)) {
            cameraQueue.addAll(cameraLit);
            querying = true;
            // Only the first camera is read here; each success callback in refreshCameraSleep pops
            // the next one.
            CameraInfo camera = cameraQueue.remove(0);
            refreshCameraSleep(camera);
        }
    }

    public void setView(CameraCallback view) {
        this.view = view;
    }
}
