/*
 * Removes a member from a device group on the server and reports the outcome as a success flag and
 * a status through GroupDeleteCallback. The constructor captures the context, uid, group and
 * callback, and requestDelete sends the command. onEventMainThread handles the command-312
 * DeleteGroupEvent, posted either by the server path or by onAsyncException. On failure with
 * result 71 or 8, the payload is parsed for a success list, whose members are deleted locally, and
 * a fail list, whose first status becomes the reported status.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceGroupDeleteModel extends BaseRequest2 {
    private String mUid;
    private DeviceGroup mGroup;
    private GroupDeleteCallback mCallback;

    public DeviceGroupDeleteModel(Context context, String uid, DeviceGroup group, GroupDeleteCallback callback) {
        mContext = context;
        mUid = uid;
        mGroup = group;
        mCallback = callback;
    }

    /**
     * success is true only when the report says so; status carries either the raw result or a
     * status taken from the payload.
     */
    public interface GroupDeleteCallback {
        void onDeleteResult(boolean success, int status);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // The uid and the group's user id go into the event, so failures reach the same handler as
        // server replies.
        BaseEvent report = new DeleteGroupEvent(312, serial, result, uid, mGroup.getUserId());
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(DeleteGroupEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || report.getCmd() != 312) {
            return;
        }
        MyLogger.zlog().i("删除设备组 --返回1--> result:" + report.getResult() + ", event: " + report);
        stopRequest(reSerial);
        // On success the callback gets true with the raw result; nothing is deleted locally on
        // this path.
        if (report.isSuccess()) { // 远程返回成功
            MyLogger.zlog().i("删除设备组 --返回1.5--> result:" + report.getResult() + ", payloadJson: " + report.getPayloadJson());
            if (mCallback != null) {
                mCallback.onDeleteResult(true, report.getResult());
            }
        } else { // 远程返回失败
            if (mCallback != null) {
                // Only results 71 and 8 go through payload parsing; any other failure passes its
                // result straight to the callback.
                if (report.getResult() == 71 || report.getResult() == 8) {
                    try {
                        Gson gson = new Gson();
                        // The payload JSON is read again as a DeleteGroupEvent with Gson to obtain
                        // the success list.
                        DeleteGroupEvent result = gson.fromJson(report.getPayloadJson().toString(), DeleteGroupEvent.class);
                        // 10373 is the status reported when the Gson parse gives null.
                        int status = 10373;
                        if (result != null) {
                            List<String> successList = result.getSuccessList();
                            if (CollectionUtils.isNotEmptyCollection(successList)) {
                                for (String uid : successList) {
                                    // Each uid in the success list is removed from the group
                                    // locally even though the overall result is a failure, so
                                    // partial removals match the server.
                                    GroupMemberDao.getInstance().deleteByGroupIdAndUid(report.getGroupId(), uid);
                                }
                            }
                            status = report.getResult();
                            JSONObject payload = report.getPayloadJson();
                            if (payload != null) {
                                JSONArray failList = payload.optJSONArray("failList");
                                if (failList != null && failList.length() > 0) {
                                    // Only the first fail entry is read. Example: result 71 with
                                    // failList [{status: 8}] yields status 8, which is then mapped
                                    // to 10373; with no failList the status stays 71.
                                    JSONObject failObj = failList.getJSONObject(0);
                                    if (failObj != null) {
                                        status = failObj.getInt("status");
                                        if (status == 8) {
                                            status = 10373;
                                        }
                                    }
                                }
                            }
                            MyLogger.zlog().i("删除设备组 --返回3--> status:" + status);
                            mCallback.onDeleteResult(false, status);
                        } else {
                            mCallback.onDeleteResult(false, status);
                        }
                    } catch (Exception e) {
                        // Any exception during parsing, such as a missing status key, still
                        // reaches the callback as false with 10373.
                        mCallback.onDeleteResult(false, 10373);
                        e.printStackTrace();
                    }
                } else {
                    MyLogger.zlog().i("删除设备组 --返回4--> status:" + report.getResult());
                    mCallback.onDeleteResult(false, report.getResult());
                }
            }
        }
    }

    public void requestDelete() {
        // The command uses the stored uid and the group's id.
        Command command = ServerRequestBuilder.removeGroupMember(mContext, mUid, mGroup.getGroupId());
        doRequestAsync(mContext, this, command);
    }

}
