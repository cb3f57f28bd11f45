/*
 * Runs the group settings screen. It checks a device group, sends a modify or delete request
 * through a model object, and reports loading and results back through the GroupSetView callback.
 * Both requests first check for a group id and a network, then show loading. On success they
 * update local state, post EventBus and incremental-update notices, and wait one second on the
 * main thread before hiding loading and delivering the result. Room ids carry across calls: the
 * room before a move is kept and rolled forward after each successful modify, while a delete
 * collects every room the group touches.
 */
package com.zenlavex.homemate.group.groupset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.DeviceGroupDeleteModel;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSetPresenter {

    private Context context;
    private String userId;
    private GroupSetView callback;
    private CustomizeDialog dialog;
    /**
     * Bound to the main looper, so the delayed result callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The group's room before the current edit. It is set from outside, then replaced by the new
     * room id after each successful modify, so a second move reports the room from the first move
     * as its old room.
     */
    private String mBeforeModifyRoomId;
    /**
     * Created on the first delete and cleared on later ones. It holds the group's own room plus
     * its members' rooms, and repeats are kept: group room "r1" with members in "r1" and "r2"
     * gives [r1, r1, r2].
     */
    private ArrayList<String> mDeleteGroupDeviceRoomIds;

    public GroupSetPresenter(Context context, String userId, GroupSetView callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    public String getBeforeModifyRoomId() {
        return mBeforeModifyRoomId;
    }

    public ArrayList<String> getDeleteRoomIds() {
        return mDeleteGroupDeviceRoomIds;
    }

    public void setBeforeModifyRoomId(String mBeforeModifyRoomId) {
        this.mBeforeModifyRoomId = mBeforeModifyRoomId;
        MyLogger.hzqLog().d("GroupSetPresenter-> mBeforeModifyRoomId: " + mBeforeModifyRoomId);
    }

    /**
     * Sends the group, already carrying its new room id, as a group request. The outcome arrives
     * in onGroupResult, where the raw result code goes to the view unchanged on both paths.
     */
    public void modifyRoom(DeviceGroup deviceGroup) {
        // These early returns come before showLoading, so the view is never left waiting for a
        // hideLoading.
        if (deviceGroup == null || StringUtil2.isEmpty(deviceGroup.getGroupId())) {
            ToastUtil.showMessage(context.getString(R.string.DEVICE_NOT_FOUND));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        if (callback != null) callback.showLoading();

        new GroupSettingModel(context) {
            @Override
            public void onGroupResult(String uid, int result, SetGroupEvent event) {
                // Success is read from the event, not from the integer result code.
                boolean isSuc = event.isSuccess();
                if (isSuc) {
                    ArrayList<String> affectedRoomIds = new ArrayList<>();
                    // Both the old and the new room are reported: moving from room A to room B
                    // reports [A, B].
                    affectedRoomIds.add(mBeforeModifyRoomId);
                    affectedRoomIds.add(deviceGroup.getRoomId());
                    FlutterFamilyReporter.reportDeviceRoomChanged("", affectedRoomIds);
                    // Rolled forward so that the next modify on this presenter treats the current
                    // room as the old one.
                    mBeforeModifyRoomId = deviceGroup.getRoomId();
                    //设备组插入数据库
                    DeviceGroupDao.getInstance().saveGroup(deviceGroup);
                    // 发送界面更新的EventBus事件
                    ViewEvent viewEvent = new ViewEvent();
                    // The "device" table name tells ViewEvent subscribers which data changed.
                    List<String> tableNames = new ArrayList<>();
                    tableNames.add("device");
                    viewEvent.tableNames = tableNames;
                    EventBus.getDefault().post(viewEvent);
                    Set<String> groupIds = new HashSet<>();
                    groupIds.add(deviceGroup.getGroupId());
                    // The incremental update is limited to this one group id.
                    IncrementalUpdateManager.getInstance().incrementalUpdate(true, null, groupIds);
                    // 固定延时1秒后再通知界面
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 1000 ms after success, and only then is loading hidden. On
                            // failure the callbacks below fire at once, with no saving or notices.
                            if (callback != null) {
                                callback.hideLoading();
                                callback.onModifyResult(result);
                            }
                        }
                    }, 1000);
                } else {
                    if (callback != null) {
                        callback.hideLoading();
                        callback.onModifyResult(result);
                    }
                }
            }
        }.sendGroupRequest(deviceGroup, null, null);

    }

    /**
     * 删除设备组
     */
    private void deleteGroup(DeviceGroup deviceGroup) {
        // These guards match modifyRoom and also return before loading starts. This method is only
        // reached through the dialog's confirm button.
        if (deviceGroup == null || StringUtil2.isEmpty(deviceGroup.getGroupId())) {
            ToastUtil.showMessage(context.getString(R.string.DEVICE_NOT_FOUND));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        if (callback != null) callback.showLoading();
        // Reset on every delete, so getDeleteRoomIds reflects only the most recent attempt.
        if (mDeleteGroupDeviceRoomIds == null)
            mDeleteGroupDeviceRoomIds = new ArrayList<>();
        else
            mDeleteGroupDeviceRoomIds.clear();
        if (!TextUtils.isEmpty(deviceGroup.getRoomId())) {
            mDeleteGroupDeviceRoomIds.add(deviceGroup.getRoomId());
        }
        // Member rooms are read from the local DAO before the delete request is sent.
        List<String> roomIds = GroupMemberDao.getInstance().getRoomIdsByGroupId(deviceGroup.getGroupId());
        if (roomIds != null && roomIds.size() > 0) {
            mDeleteGroupDeviceRoomIds.addAll(roomIds);
        }
        new DeviceGroupDeleteModel(context, userId, deviceGroup, new DeviceGroupDeleteModel.GroupDeleteCallback() {

            @Override
            public void onDeleteResult(boolean isSuc, int status) {
                MyLogger.zlog().i("删除设备组 --返回2--> status:" + status + ", isSuc: " + isSuc);
                if (isSuc) {
                    // Unlike modifyRoom, this update carries no group filter.
                    IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
                    MyLogger.hzqLog().d("reload device room data for flutter, mDeleteGroupDeviceRoomIds: " + mDeleteGroupDeviceRoomIds);
                    // Rooms are reported only when at least one room id was collected. A group
                    // with no room and no members reports nothing.
                    if (mDeleteGroupDeviceRoomIds != null && mDeleteGroupDeviceRoomIds.size() > 0) {
                        FlutterFamilyReporter.reportDeviceRoomChanged("", mDeleteGroupDeviceRoomIds);
                    }
                    // 固定延时1秒后再通知界面
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.hideLoading();
                                callback.onDeleteResult(true, status);
                            }
                        }
                    }, 1000);
                } else {
                    if (callback != null) {
                        callback.hideLoading();
                        callback.onDeleteResult(false, status);
                    }
                }
                // Posted after both outcomes, and on success before the delayed view callback
                // fires.
                EventBus.getDefault().post(new SentinelEvent());
            }
        }).requestDelete();
    }

    /**
     * Builds a two-button confirmation. The first button only dismisses the dialog. The second
     * dismisses it and then starts the delete.
     */
    public void showDeleteDialog(final DeviceGroup deviceGroup) {
        dialog = new CustomizeDialog(context);
        String confirm;
        // Chinese locales label the confirm button "unbind", and all others label it "delete".
        if (CommonUtil2.isChinese()) {
            confirm = context.getString(R.string.unbind);
        } else {
            confirm = context.getString(R.string.delete);
        }
        dialog.showTwoBtnCustomDialog(context.getString(R.string.group_name_del_pis), confirm, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                deleteGroup(deviceGroup);
            }
        });
    }

    /**
     * Contract for the screen. Every showLoading from a request is followed by hideLoading and one
     * result call.
     */
    public interface GroupSetView {

        void showLoading();

        void hideLoading();

        void onModifyResult(int result);

        void onDeleteResult(boolean isSuc, int status);
    }
}
