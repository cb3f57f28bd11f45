/*
 * Sends command 371 with a list of device uids and sorts the reply into three device lists:
 * unconfigured, timed out and configured. reqList tracks the requested uids. Each uid that is
 * answered and found locally is removed from it, and any uid still left after parsing is treated
 * as timed out with status 0. Results go to onVoiceWhiteListResult, which only logs in this class.
 * A failure, or a non-zero result, passes three nulls.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.VersionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWhiteListRequest extends BaseRequest2 {

    /**
     * Shared per instance: each updateVoiceWhiteList clears and refills it, so overlapping
     * requests on one instance overwrite each other's pending uids.
     */
    private List<String> reqList = new ArrayList<>();

    public VoiceWhiteListRequest() {
        cmd = 371;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent result) {
        super.onMainThreadFailResult(result);
        onVoiceWhiteListResult(null, null, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent result) {
        super.onMainThreadSuccessResult(result);
        // Only result 0 is parsed; any other result yields three null lists.
        if (result.getResult() == 0) {
            JSONObject jsonObject = result.getPayloadJson();
            List<Device> unConfigDevices = new ArrayList<>();
            List<Device> configedDevices = new ArrayList<>();
            List<Device> timeOutDevices = new ArrayList<>();
            if (jsonObject != null && jsonObject.has("datas")) {
                JSONArray dataArray = jsonObject.optJSONArray("datas");
                if (dataArray != null && dataArray.length() > 0) {
                    int size = dataArray.length();
                    for (int i = 0; i < size; i++) {
                        try {
                            // The outer jsonObject is no longer needed at this point, so the
                            // variable is reused for each entry.
                            jsonObject = dataArray.getJSONObject(i);
                            VoiceUid voiceUid = new VoiceUid(jsonObject.optString("uid"), jsonObject.optInt("status"),
                                    jsonObject.optLong("createTime"), jsonObject.optLong("updateTime"),
                                    jsonObject.optInt("delFlag"));

                            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(voiceUid.getUid());
                            // A uid with no local device stays in reqList, is looked up again in
                            // the leftover loop, and is logged there too.
                            if (device == null) {
                                MyLogger.ylog().i("onMainThreadSuccessResult: ");
                            } else {
                                device.voiceWhileListStatus = voiceUid.getStatus();
                                // Status 0 goes to the configured list when the device supports
                                // voice super user, and to the unconfigured list otherwise.
                                if (voiceUid.getStatus() == 0) {
                                    if (VersionUtil.isSupportVoiceSuperUser(device.getUid())) {
                                        //支持超级用户
                                        configedDevices.add(device);
                                    } else {
                                        unConfigDevices.add(device);
                                    }
                                } else if (voiceUid.getStatus() == 1) {
                                    // Seconds are compared with createTime; more than 432000
                                    // seconds (5 days) means timed out. With now = 1000000 and
                                    // createTime = 500000, the difference 500000 exceeds 432000,
                                    // so the device is marked 2 and timed out.
                                    long time = System.currentTimeMillis() / 1000;
                                    if (time - voiceUid.getCreateTime() > 5 * 24 * 60 * 60) {
                                        //超过5天，判定为失效
                                        device.voiceWhileListStatus = 2;
                                        timeOutDevices.add(device);
                                    } else {
                                        configedDevices.add(device);
                                    }
                                } else {
                                    //失效
                                    device.voiceWhileListStatus = 2;
                                    timeOutDevices.add(device);
                                }

                                // remove drops one occurrence only, so a uid requested twice still
                                // counts as a leftover.
                                reqList.remove(voiceUid.getUid());
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Uids the reply never mentioned are given status 0 but are placed in the timed-out
            // list.
            if (reqList.size() > 0) {
                for (String req : reqList) {
                    Device device = DeviceDao2.getInstance().findLatestSpecialDevice(req);
                    if (device == null) {
                        MyLogger.ylog().i("查询不到mixpad: " + req);
                    } else {
                        device.voiceWhileListStatus = 0;
                        timeOutDevices.add(device);
                    }

                }
                // Cleared so the next reply starts from that request's own uids.
                reqList.clear();
            }
            onVoiceWhiteListResult(unConfigDevices, timeOutDevices, configedDevices);
        } else {
            onVoiceWhiteListResult(null, null, null);
        }
    }

    public void updateVoiceWhiteList(List<String> uids) {
        // A null or empty list returns without sending a request and without any callback.
        if (uids == null || uids.size() <= 0) {
            return;
        }

        // reqList is filled before sending so that it is already in place when the reply is
        // parsed.
        reqList.clear();
        reqList.addAll(uids);
        JSONObject data = null;
        JSONArray jsonArray = new JSONArray();
        for (String uid : uids) {
            jsonArray.put(uid);
        }

        try {
            data = new JSONObject();
            data.put("uidList", jsonArray);
            Command command = ServerRequestBuilder.sendCommand(cmd, data);
            doRequestAsync(mContext, this, command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for the three lists, with unconfigured, timed-out and configured in that order; all are
     * null on failure.
     */
    public void onVoiceWhiteListResult(List<Device> unConfigDevices, List<Device> timeOutDevices, List<Device> configedDevices) {
        MyLogger.ylog().i("voiceWhiteListResult: " + unConfigDevices + "," + timeOutDevices + "," + configedDevices);
    }

    /**
     * One reply entry. Only uid, status and createTime are read by the parsing above.
     */
    public static class VoiceUid implements Serializable {

        private static final long serialVersionUID = 7462583247469400916L;
        private String uid;
        private int status;
        private long createTime;
        private long updateTime;
        private int delFlag;


        public VoiceUid(String uid, int status, long createTime, long updateTime, int delFlag) {
            this.uid = uid;
            this.status = status;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.delFlag = delFlag;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public int getStatus() {
            return status;
        }

        public String getUid() {
            return uid;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }


}
