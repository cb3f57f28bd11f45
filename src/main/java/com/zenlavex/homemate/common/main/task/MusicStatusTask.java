/*
 * Queries MixPad music state (current song, play status, play mode and volume) and stores it. With
 * no devices given, execute sends one MusicControlRequest per device of type 128 in the current
 * family; otherwise it queries the first given device, or the second if the first is null. Each
 * device id is put in pendingDeviceIds before its request is sent and removed in the callback. The
 * callback parses the reply into DevicePropertyStatus rows, saves them, posts a
 * MixPadMusicStatusReportEvent, and finishes the task once no ids are left.
 */
package com.zenlavex.homemate.common.main.task;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.MixPadMusicStatusReportEvent;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mixPad设备查询当前播放音乐的歌名、音量、播放模式等状态信息
 */

public class MusicStatusTask extends TimedTask {

    /**
     * 第一个需要查询的设备
     **/
    private Device firstDevice;
    /**
     * 第二个需要查询的设备
     **/
    private Device secondDevice;
    /**
     * 还在等待查询结果的设备ID
     */
    private List<String> pendingDeviceIds = new ArrayList<>();

    /**
     * Holds the request most recently created by execute; in the query-all loop each device gets
     * its own request object.
     */
    private MusicControlRequest musicRequest;

    public MusicStatusTask(Device firstDevice, Device secondDevice) {
        this.firstDevice = firstDevice;
        this.secondDevice = secondDevice;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void execute() {
        // Passing null for both constructor arguments selects the query-all branch.
        if (firstDevice == null && secondDevice == null) {//查所有
            List<Device> mixPadList = DeviceDao2.getInstance().queryByUidTypes(FamilyHelper.getCurrentFamilyId(), 128);
            if (CollectionUtil.isNotEmptyCollection(mixPadList)) {
                for (Device mixPad : mixPadList) {
                    musicRequest = new MusicControlRequest() {
                        @Override
                        public void onCommandFinished(BaseEvent baseEvent) {
                            MyLogger.kLog().d("Receive music control result." + baseEvent);
                            // mixPad is the loop variable captured by this request, so each reply
                            // is stored and cleared under its own device id.
                            parseMusicStatus(baseEvent, mixPad.getDeviceId());
                            if (pendingDeviceIds != null) {
                                pendingDeviceIds.remove(mixPad.getDeviceId());
                            }
                            checkAllFinished();
                        }
                    };
                    // The id is added before setProperty sends the request. If a reply arrived
                    // first, its remove would find nothing, and a later check could finish while
                    // this device is still outstanding.
                    if (pendingDeviceIds != null) {
                        pendingDeviceIds.add(mixPad.getDeviceId());
                    }
                    musicRequest.setProperty(mixPad.getUid(), "music_current_song,music_play_status,music_play_mode,volume");
                }
            } else {
                // On a new task pendingDeviceIds is empty here, so this finishes the task at once.
                checkAllFinished();
            }

        } else {
            musicRequest = new MusicControlRequest() {
                @Override
                public void onCommandFinished(BaseEvent baseEvent) {
                    MyLogger.kLog().d("Receive music control result." + baseEvent);
                    // When only secondDevice was given, the status is stored under the latest
                    // device of type 128 with the same uid, looked up here; if none is found,
                    // nothing is parsed.
                    if (firstDevice == null && secondDevice != null) {
                        firstDevice = DeviceDao2.getInstance().findLatestByUidType(secondDevice.getUid(), 128);
                    }
                    if (firstDevice != null) {
                        parseMusicStatus(baseEvent, firstDevice.getDeviceId());
                        if (pendingDeviceIds != null && firstDevice != null) {
                            pendingDeviceIds.remove(firstDevice.getDeviceId());
                        }
                    }
                    // Both ids are removed, so the single request clears whichever device was
                    // added to the pending list.
                    if (pendingDeviceIds != null && secondDevice != null) {
                        pendingDeviceIds.remove(secondDevice.getDeviceId());
                    }
                    checkAllFinished();
                }
            };
            // Only one request is sent in this branch, and firstDevice wins when both are given.
            if (pendingDeviceIds != null && firstDevice != null) {
                pendingDeviceIds.add(firstDevice.getDeviceId());
                musicRequest.setProperty(firstDevice.getUid(), "music_current_song,music_play_status,music_play_mode,volume");
            } else if (pendingDeviceIds != null && secondDevice != null) {
                pendingDeviceIds.add(secondDevice.getDeviceId());
                musicRequest.setProperty(secondDevice.getUid(), "music_current_song,music_play_status,music_play_mode,volume");
            } else {
                checkAllFinished();
            }
        }

    }

    /**
     * Reads only successful events whose payload has a data object of type 13. A missing data key
     * makes getJSONObject throw, which is caught and printed, so nothing is saved.
     */
    private void parseMusicStatus(BaseEvent event, String deviceId) {
        if (event.isSuccess()) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                JSONObject data = null;
                try {
                    data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        int type = data.optInt("type");
                        List<DevicePropertyStatus> propertyStatusList = new ArrayList<>();
                        switch (type) {
                            case 13:
                                JSONArray statusList = data.optJSONArray("statusList");
                                // The single uid from data is set on every row, while each row
                                // keeps its own deviceId from its status entry.
                                String uid = data.optString("uid");
                                if (statusList != null) {
                                    int size = statusList.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject object = statusList.getJSONObject(i);
                                        String deviceIdTemp = object.optString("deviceId");
                                        String property = object.optString("property");
                                        String value = object.optString("value");
                                        DevicePropertyStatus p = new DevicePropertyStatus();
                                        p.setDeviceId(deviceIdTemp);
                                        p.setProperty(property);
                                        p.setValue(value);
                                        p.setUid(uid);
                                        propertyStatusList.add(p);
                                    }
                                    DevicePropertyStatusDao.getInstance().saveValues(propertyStatusList);
                                    // The event carries the deviceId passed in by the caller, not
                                    // the ids read from statusList.
                                    MixPadMusicStatusReportEvent reportEvent = new MixPadMusicStatusReportEvent(uid, deviceId, propertyStatusList);
                                    EventBus.getDefault().post(reportEvent);
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void checkAllFinished() {
        // An empty list means every request sent has answered; a non-empty list only logs and
        // keeps the task open.
        if (CollectionUtil.isEmptyCollection(pendingDeviceIds)) {
            MyLogger.wulog().i("所有的查询任务都结束，结束本任务");
            finish();
        } else {
            MyLogger.wulog().i("查询任务未全部结束，继续等待");
        }
    }
}
