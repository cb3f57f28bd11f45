/*
 * Bridges record-playback views and a RecordPlaybackManager. Request methods forward to the
 * manager, and the manager answers through this object's OnCallbackListener methods, which pass
 * results to whichever views were supplied. One view object can fill several of the three view
 * fields, depending on the interfaces it implements, and the rest stay null. Some callbacks post
 * to the main looper before touching a view, while others call it on whatever thread delivers
 * them. Record lists are sorted by start time before being shown.
 */
package com.zenlavex.homemate.device.velravik.record;

import android.os.Handler;
import android.os.Looper;

import app.view.CloudListView;
import app.view.CloudRecordView;
import app.view.RecordDeviceView;

import com.velravik.base.IBaseView;
import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.ControlManager;
import com.velravik.control.VideoDataType;
import com.velravik.listener.OnCallbackListener;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.device.velravik.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudRecordPresenter implements RecordPlaybackPresenter, OnCallbackListener {

    CloudRecordView cloudView;
    ControlManager controlManager;
    RecordDeviceView sdView;
    CloudListView cloudStateView;

    public CloudRecordPresenter(IBaseView view, VideoDataType type) {
        // Separate checks rather than else-if, so a view implementing several interfaces fills
        // every matching field.
        if(view instanceof CloudRecordView) {
            this.cloudView = (CloudRecordView) view;
        }
        if(view instanceof CloudListView) {
            this.cloudStateView = (CloudListView) view;
        }
        if(view instanceof RecordDeviceView) {
            this.sdView = (RecordDeviceView) view;
        }
        // Registering this as listener routes the manager's results into the callbacks below.
        controlManager = new RecordPlaybackManager(type);
        controlManager.setOnCallbackListener(this);
    }

    @Override
    public void onSDRecordStartCallback(final SdRecordDevice sdRecordDevice) {
        // Posted to the main looper so the view is updated on the UI thread whatever thread the
        // callback arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(sdView != null) {
                    sdView.showSdRecordDevice(sdRecordDevice);
                }
            }
        });
    }

    @Override
    public void onCloudRecordStartCallback(boolean isNewDataType, int modelType, CloudRecordDevice cloudDevice) {
        // Unlike the SD callback, this calls the view directly without posting.
        if(sdView != null) {
            sdView.showCloudRecordDevice(cloudDevice, modelType);
        }
    }

    @Override
    public void onRecordListCallback(final ArrayList<CloudRecordInfo> cloudRecordInfos) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Sorts the given list in place in ascending start time. For example, starts 30
                // and 10 compare to 1, so 10 comes first. Equal starts compare to 0 and keep their
                // order, since Collections.sort is stable.
                Collections.sort(cloudRecordInfos, new Comparator<CloudRecordInfo>() {
                    @Override
                    public int compare(CloudRecordInfo o1, CloudRecordInfo o2) {
                        return o1.getStartTime() < o2.getStartTime()?-1:(o1.getStartTime() > o2.getStartTime()?1:0);
                    }
                });
                if(cloudView != null) {
                    cloudView.showRecords(cloudRecordInfos);
                }
            }
        });
    }

    @Override
    public void getRecordDayCount(int year, int month, int day) {
        // Turns the date into a timestamp with DateUtil and asks for the SD record list with no
        // position.
        controlManager.getSDRecordList(DateUtil.getTimeMillis(year, month, day));
    }

    @Override
    public void onSDStateCallback(final GetBaseInfoResponse getBaseInfoResponse) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(cloudView != null) {
                    cloudView.showBaseInfo(getBaseInfoResponse);
                }
            }
        });
    }

    @Override
    public void onSDStateFailCallback(Throwable throwable) {
        // Failures reach only cloudView, and nothing is shown when it is null.
        if(cloudView != null) {
            cloudView.showRecordError(throwable);
        }
    }

    @Override
    public void onCloudStateCallback(DeviceCloudInfo deviceCloudInfo) {
        // Called directly, unlike onSDStateCallback, which posts to the main looper.
        if(cloudView != null) {
            cloudView.showDeviceCloudInfo(deviceCloudInfo);
        }
    }

    @Override
    public void getCloudState() {
        controlManager.getCloudState();
    }

    @Override
    public void onCloudStateFailCallback(Throwable throwable) {
        if(cloudView != null) {
            cloudView.showDeviceCloudError(throwable);
        }
    }

    @Override
    public void getCloudStateByList(List<Device> deviceList) {
        controlManager.getCloudStateByList(deviceList);
    }

    @Override
    public void onCloudStateListCallback(List<DeviceCloudInfo> deviceCloudInfoList) {
        cloudStateView.showCloudInfoList(deviceCloudInfoList);
    }

    @Override
    public void getSdState() {
        controlManager.getSdState();
    }

    /**
     * This and the other timestamp overloads below pass their arguments to the matching manager
     * overload unchanged.
     */
    @Override
    public void getCloudRecordList(long timeStamp, int position) {
        controlManager.getCloudRecordList(timeStamp, position);
    }

    @Override
    public void getCloudRecordPlayInfo(long timeStamp) {
        controlManager.getCloudRecordPlayInfo(timeStamp);
    }

    @Override
    public void getSDRecordPlayInfo(long timeStamp, int position) {
        controlManager.getSDRecordPlayInfo(timeStamp, position);
    }

    @Override
    public void getSDRecordList(long timeStamp, int position) {
        controlManager.getSDRecordList(timeStamp, position);
    }

    @Override
    public void getCloudRecordPlayInfo(long timeStamp, int position) {
        controlManager.getCloudRecordPlayInfo(timeStamp, position);
    }

    @Override
    public void getSDRecordPlayInfo(long timeStamp) {
        controlManager.getSDRecordPlayInfo(timeStamp);
    }

    @Override
    public void setId(String id) {
        controlManager.setId(id);
    }

    @Override
    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {
        controlManager.getCloudRecordPlayInfoByPushMsg(pushMsg);
    }

    @Override
    public void getRecordDayStates(int year, int month, int day) {
        long timeStamp = DateUtil.getTimeMillis(year, month, day);
        // Only the view receives the timestamp, and no manager request is made here.
        if(cloudView != null) {
            cloudView.onStorageUsed(timeStamp);
        }
    }

    @Override
    public void getRecordTimeRange(int year, int month, int day, int position) {
        long timeStamp = DateUtil.getTimeMillis(year, month, day);
        // Same as getRecordDayCount but passes the position on to the manager.
        controlManager.getSDRecordList(timeStamp, position);
    }

    @Override
    public void getSDRecordList(long timeStamp) {
        controlManager.getSDRecordList(timeStamp);
    }

    @Override
    public void getCloudRecordList(long timeStamp) {
        controlManager.getCloudRecordList(timeStamp);
    }

}
