/*
 * Builds and starts the scheduler of work run after launch. createLaunchTasks queues, in order:
 * the user protocol query, camera sync, the message-push query, the family-user load, door-user
 * upload, lock config sync, lock status record sync, the forced-password check, the sensorDataLast
 * table load, the music status query, the system notice fetch, an optional location request,
 * third-party and sweeper refreshes, and deletion of expired control records. Some anonymous tasks
 * call finish right after firing a request; others call it only from the request's callback.
 */
package com.zenlavex.homemate.common.main.task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.location.LocationRequester;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.task.TaskScheduler;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.lock.LockConfigSyncTask;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.QueryUserMessagePush;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.thirdplatform.ThirdPartyDataRefreshRequest;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperRefreshBean;
import com.zenlavex.homemate.model.thirdplatform.sweeper.SweeperDeviceStatusRefresh;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.UpdateNotifyVo;
import com.zenlavex.homemate.user.UserProtocolRequest;
import com.zenlavex.homemate.util.CommonUtil2;
import app.callback.ResultListener;

/**
 * 常规启动任务
 */
public class HMLaunchTask {

    /**
     * Builds a LoadDeviceTask for one device table of the current family, using
     * LoadParam.getLoadDeviceSingleTableParam with a null third argument.
     */
    private LoadDeviceTask createDeviceLoadTask(Context context, String table) {
        String familyId = FamilyHelper.getCurrentFamilyId();
        LoadParam loadParam = LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, table);
        return new LoadDeviceTask(context, loadParam);
    }

    /**
     * Adds every task before calling start, then returns the already started scheduler.
     * DoorUserUploadTask and the device load task get the application context, while
     * ForceModifyPasswordCheckTask and SystemNoticeTask get the activity itself. MusicStatusTask
     * gets two nulls, which makes it query all matching devices of the current family.
     */
    public TaskScheduler createLaunchTasks(final BaseActivity activity) {
        TaskScheduler mTaskScheduler = new TaskScheduler();
        mTaskScheduler
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        UserProtocolRequest userProtocolRequest = new UserProtocolRequest() {
                            @Override
                            public void queryUserProtocolCallBack(UpdateNotifyVo updateNotifyVo) {
                                // super keeps the base handling of the protocol result; finish is
                                // added so this task ends once the reply arrives.
                                super.queryUserProtocolCallBack(updateNotifyVo);
                                finish();
                            }
                        };
                        userProtocolRequest.queryUserProtocol(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                        FenrofenSyncManager manager = new FenrofenSyncManager();
                        // finish is called as soon as syncCameras returns, so this task waits on
                        // no callback.
                        manager.syncCameras(currentFamilyId);
                        finish();
                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());

                        QueryUserMessagePush api = new QueryUserMessagePush(userId);
                        // Only push data type 38 is queried, and the task finishes right after the
                        // query call without waiting for a reply.
                        int[] pushDataTypes = {38};
                        api.queryUserMessagePush(pushDataTypes);
                        finish();
                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                        String familyId = FamilyHelper.getCurrentFamilyId();
                        QueryFamilyUsersRequest queryFamilyUsersRequest = new QueryFamilyUsersRequest() {
                            @Override
                            public void onQueryFinished(BaseEvent baseEvent) {
                                // Calling super before finish keeps the request's own processing
                                // of the family-user result.
                                super.onQueryFinished(baseEvent);
                                finish();
                            }
                        };
                        queryFamilyUsersRequest.queryUsersByFamily(currentUserId, familyId);
                    }
                })
                .addTask(new DoorUserUploadTask(activity.getApplicationContext()))
                .addTask(new LockConfigSyncTask())
                .addTask(new LockStatusRecordTask())//门锁状态记录同步
                .addTask(new ForceModifyPasswordCheckTask(activity))
                .addTask(createDeviceLoadTask(activity.getApplicationContext(), "sensorDataLast"))
                .addTask(new MusicStatusTask(null, null))
                .addTask(new SystemNoticeTask(activity))
                .addTask(new TimedTask() {
                    // Overrides the default timeout with 15 for the location task.
                    @Override
                    public int getTimeout() {
                        return 15;
                    }

                    @Override
                    public void execute() {
                        Context context = activity.getApplicationContext();
                        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                        int deviceCount = DeviceDao2.getInstance().countDevicesByUser(userId);
                        // The flag, a non-zero device count, both location permissions and
                        // LocationPreferences must all pass before location is requested. For
                        // example, a user with 3 devices, both permissions and upgradeCheckedFlag
                        // false starts a request only if shouldLaunchLocation also returns true.
                        if (!AppConstants.upgradeCheckedFlag && deviceCount > 0
                                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && LocationPreferences.shouldLaunchLocation(context, userId)) {
                            // locationStarted is a static flag set here, so while it stays true,
                            // later runs of this task finish straight away instead of starting
                            // another requester.
                            if (!LocationRequester.locationStarted) {//当第一个请求开话，就标记已经执行
                                LocationRequester.locationStarted = true;
                                LocationRequester requester = new LocationRequester(context) {
                                    @Override
                                    public void onLocationFailed(int errorCode) {
                                        super.onLocationFailed(errorCode);
                                        stopLocation();
                                        // The launch-location time is saved only for error code 0;
                                        // any other code ends the task without recording it.
                                        if (errorCode == 0) {
                                            LocationPreferences.saveLaunchLocationTime(context, userId);
                                        }
                                        finish();
                                    }
                                };
                                requester.startLocation();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        // Reset after every run, whichever branch was taken, so a true value skips
                        // at most one location check.
                        AppConstants.upgradeCheckedFlag = false;

                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        final ThirdPartyDataRefreshRequest thirdPartyDataRefreshRequest = new ThirdPartyDataRefreshRequest();
                        // The listener ignores the event and ends the task on any result.
                        thirdPartyDataRefreshRequest.setEventDataListener(new ResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent baseEvent) {
                                finish();
                            }
                        });
                        thirdPartyDataRefreshRequest.refreshThirdPartyData();
                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        SweeperDeviceStatusRefresh refresh = new SweeperDeviceStatusRefresh() {
                            @Override
                            public void onRefreshResult(QuerySweeperRefreshBean querySweeperRefreshBean) {
                                // The task ends when the sweeper status reply arrives, whatever
                                // its content.
                                finish();
                            }
                        };
                        refresh.queryAllDeviceStatus();
                    }
                })
                .addTask(new TimedTask() {
                    @Override
                    public void execute() {
                        // finish follows right after the deletion call, with no callback involved.
                        ControlRecordPresenter.getInstance().deleteExpiredRecords();
                        finish();
                    }
                });
        mTaskScheduler.start();
        return mTaskScheduler;
    }

}
