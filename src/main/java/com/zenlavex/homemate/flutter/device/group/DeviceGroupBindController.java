/*
 * Syncs a device group's membership with a chosen list of devices through a GroupMemberPresenter,
 * and drives the progress dialog, error toasts and retry popup around it. bindDevices works out
 * which devices to add and which members to delete and hands both to the presenter. startBind then
 * posts to a Handler on the calling thread's looper, which reloads members and sends a WHAT_BIND
 * message. That message either sends pending changes through setMembers or ends the bind. The
 * presenter's onBindResult later chooses between ending the bind and showing failures in the
 * popup, whose retry repeats the same handler path.
 */
package com.zenlavex.homemate.flutter.device.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.bind.group.GroupMemberPresenter;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加设备组操作工具类
 */
public class DeviceGroupBindController {
    private static final String TAG = "c";
    private SceneBindActionFailPopup failPopup;
    private GroupMemberPresenter groupBindTask;

    private BaseActivity activity;
    private Handler handler;
    /**
     * Message code for the bind step; the handler acts on no other code.
     */
    private static final int WHAT_BIND = 2;

    /**
     * May be null; bindDevices then shows an error toast and stops.
     */
    private DeviceGroup group;

    public DeviceGroupBindController(BaseActivity activity, DeviceGroup group) {
        this.activity = activity;
        this.group = group;
        initBindTask(activity, group);
    }

    /**
     * Creates the handler once, on the looper of the thread that first starts a bind, so the
     * posted runnable and the WHAT_BIND message both run on that thread in order.
     */
    private void ensureHandler() {

        if (handler == null) {

            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    boolean isRetry = false;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // The retry flag travels in the message bundle; a bundle without it reads
                        // as false, a first attempt.
                        isRetry = bundle.getBoolean("is_group_retry");
                    }
                    switch (msg.what) {
                        case WHAT_BIND:
                            // If hasRunningBind reports true, the step stops with error toast 522
                            // and the dialog closed, and neither the popup nor onFinished is
                            // touched.
                            if (hasRunningBind()) {
                                if (DeviceGroupBindController.this.activity != null) {
                                    DeviceGroupBindController.this.activity.dismissDialog();
                                }
                                ToastUtil.showErrorToast(522);
                                return;
                            }

                            refreshFailPopup(isRetry);

                            break;
                    }
                }
            };
        }
    }

    /**
     * Checks only the add and delete flags for the given retry mode; its only caller,
     * finishOrContinue, passes false.
     */
    private boolean hasPendingBind(boolean isRetry) {

        boolean result = false;
        boolean addMsg = groupBindTask.hasAddChanges(isRetry);
        boolean deleteMsg = groupBindTask.hasDeleteChanges(isRetry);
        result = addMsg || deleteMsg;
        return result;
    }

    private boolean hasRunningBind() {
        // A null presenter counts as no running bind.
        return groupBindTask != null && groupBindTask.saveGroupMembers();
    }

    private void ensureFailPopup() {
        if (failPopup == null) {
            // Built once against the activity; cancelling ends the bind as failed, and retrying
            // reruns it with the retry flag set.
            failPopup = new SceneBindActionFailPopup(activity) {
                @Override
                protected void onCancel() {

                    cancelBind();
                }

                @Override
                protected void onRetry() {

                    retryBind();
                }
            };
        }
    }

    /**
     * The popup's retry mode is updated only when the popup already exists, and then the bind
     * either continues or finishes.
     */
    private void refreshFailPopup(boolean isRetry) {
        if (failPopup != null) {
            failPopup.setRetry(isRetry);
        }
        finishOrContinue();

    }

    private void finishOrContinue() {
        // Pending adds or deletes are sent through setMembers, and the result arrives later in
        // onBindResult; with nothing pending, the dialog closes and the bind ends as not
        // successful.
        if (hasPendingBind(false)) {
            groupBindTask.setMembers();
            return;
        }
        if (activity != null) {
            activity.dismissDialog();
        }
        onFinished(false);
    }

    private List<SceneBindInfo> toSceneMembers(List<GroupMember> members) {
        // A null or empty input gives an empty list; each member becomes a SceneBindInfo keyed by
        // device id, with an empty second field and its status copied into the count.
        List<SceneBindInfo> sceneInfos = new ArrayList<>(1);

        if (!CollectionUtil.isEmptyCollection(members)) {
            for (GroupMember member : members) {
                SceneBindInfo sceneBindInfo = new SceneBindInfo(member.getDeviceId(), "");
                sceneBindInfo.setCount(member.getStatus());
                sceneInfos.add(sceneBindInfo);
            }
        }
        return sceneInfos;
    }

    private void initBindTask(Context context, DeviceGroup group) {

        groupBindTask = new GroupMemberPresenter(context, group) {
            @Override
            protected void onMembersUpdated(List<GroupMember> groupMemberBos) {
            }

            @Override
            protected void onBindResult(int result, DeviceGroup group, List<GroupMember> successGroupMembers, List<GroupMember> failGroupMembers) {

                // Logging is wrapped so that a failure while building the log line cannot stop
                // result handling.
                try {
                    MyLogger.commLog().d("result: " + result + ", successGroupMembers: " + successGroupMembers + ", failGroupMembers: " + failGroupMembers + ", group: " + group);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }

                if (activity != null) {
                    activity.dismissDialog();
                }
                // Result 26 shows its error toast, posts a SentinelEvent and ends the bind as
                // failed without refreshing the group.
                if (result == 26) {

                    ToastUtil.showErrorToast(result);
                    EventBus.getDefault().post(new SentinelEvent());

                    DeviceGroupBindController.this.onFinished(false);
                    return;
                }
                // These codes only show their error toast and end the bind as failed.
                if (result == 10258 || result == 10322 || result == 520 || result == 521 || result == 522) {

                    ToastUtil.showErrorToast(result);
                    DeviceGroupBindController.this.onFinished(false);
                    return;
                }


                // For 0 or 71, a SentinelEvent is posted and an incremental update is scheduled
                // for this group alone; handling then continues to the failure check.
                if (result == 0 || result == 71) {
                    EventBus.getDefault().post(new SentinelEvent());
                    //更新设备组

                    Set<String> groupIds = new HashSet<>();
                    groupIds.add(group.getGroupId());
                    IncrementalUpdateManager.getInstance().scheduleUpdate(true, null, groupIds, 0);
                }

                // Any result not caught above also reaches this check, so a missing or empty
                // failure list ends the bind as successful.
                if (failGroupMembers == null || failGroupMembers.isEmpty()) {
                    DeviceGroupBindController.this.onFinished(true);
                    return;
                }

                // Failed members are shown in the popup with the member count read after
                // resetMembers, leaving the user to cancel or retry.
                List<SceneBindInfo> failSceneBindInfos = DeviceGroupBindController.this.toSceneMembers(failGroupMembers);
                groupBindTask.resetMembers();
                failPopup.setFailSceneBinds(failSceneBindInfos, groupBindTask.getMemberCount());
            }
        };
    }

    private void startBind(boolean isRetry) {
        ensureHandler();
        ensureFailPopup();

        // Posting rather than running directly queues the reload behind earlier messages; the
        // dialog's cancel clears both this runnable and the WHAT_BIND message while they are still
        // queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                groupBindTask.reloadMembers();
                Message message = handler.obtainMessage(WHAT_BIND);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_group_retry", isRetry);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    public void bindDevices(List<String> deviceIds) {

        // A null list, or fewer than two device ids, is rejected with toast 613 before any dialog
        // is shown.
        if (deviceIds == null || deviceIds.size() <= 1) {
            ToastUtil.showErrorToast(613);
            return;
        }

        if (group == null) {

            ToastUtil.showErrorToast(26);
            return;
        }


        if (activity != null) {

            // Cancelling the progress dialog drops every queued runnable and message on the
            // handler, so a bind not yet handed to setMembers stops; a null handler means no bind
            // has started.
            activity.showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                @Override
                public void onCancelClick(View v) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }

        String groupId = group.getGroupId();

        List<String> groupDeviceIds = GroupMemberDao.getInstance().getDeviceIdsByGroupId(groupId);

        // Set differences, with duplicate ids collapsed: for example, requested {A,B,C} against
        // current members {B,D} gives adds {A,C} and deletes {D}, and B is left alone.
        Set<String> addIds = new HashSet<>(deviceIds);
        addIds.removeAll(groupDeviceIds);

        Set<String> deleteIds = new HashSet<>(groupDeviceIds);
        deleteIds.removeAll(deviceIds);

        List<GroupMember> addGroupMembers = new ArrayList<>();

        // 添加的组
        if (CollectionUtil.isNotEmptyCollection(addIds)) {

            String familyId = FamilyHelper.getCurrentFamilyId();

            List<String> addIdList = new ArrayList<>(addIds);

            // Only devices found in the current family become new members, so requested ids
            // missing from it are dropped without notice.
            List<Device> addDevices = DeviceDao2.getInstance().queryByFamilyDeviceIds(familyId, addIdList);

            for (Device device : addDevices) {

                GroupMember addGroupMember = new GroupMember();
                addGroupMember.setUid(device.getUid());
                addGroupMember.setDeviceId(device.getDeviceId());
                addGroupMember.setGroupId(groupId);
                addGroupMember.setDelFlag(0);
                addGroupMembers.add(addGroupMember);
            }
        }

        List<GroupMember> deleteGroupMembers = new ArrayList<>();

        //删除的组
        if (CollectionUtil.isNotEmptyCollection(deleteIds)) {

            // Delete candidates are the stored member records themselves, picked by device id.
            List<GroupMember> groupMembers = GroupMemberDao.getInstance().getGroupMembersByGroupId(groupId);

            for (GroupMember groupMember : groupMembers) {

                if (deleteIds.contains(groupMember.getDeviceId())) {

                    deleteGroupMembers.add(groupMember);
                }
            }
        }
        // Both lists are handed over, possibly empty, before the bind starts as a first attempt.
        groupBindTask.addMemberList(addGroupMembers);
        groupBindTask.addOrRemoveMembers(deleteGroupMembers);

        startBind(false);
    }

    public DeviceGroup getGroup() {
        return group;
    }

    protected void cancelBind() {

        // Called from the failure popup; cancels the presenter's work and ends the bind as failed.
        groupBindTask.cancel();

        onFinished(false);

    }

    protected void retryBind() {

        // Reopens the progress dialog and closes the popup, then reruns the same path with the
        // retry flag set in the message.
        if (activity != null) {
            activity.showDialogNow();
        }
        failPopup.dismiss();
        startBind(true);
    }

    /**
     * Empty here; it receives true only when onBindResult sees no failed members, and false on
     * cancel, on the listed error codes and when nothing was pending.
     */
    public void onFinished(boolean success) {
    }
}
