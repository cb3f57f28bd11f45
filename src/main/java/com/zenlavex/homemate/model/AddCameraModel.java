/*
 * Sends an add-camera command to the server and turns the reply, which arrives as an
 * AddCameraEvent on the main thread, into a local save and a callback. addCamera remembers the uid
 * and starts the async request. The failure path posts an event with command 54, so both outcomes
 * reach onEventMainThread. That handler filters by serial and command, stores camera info and the
 * device only on result 0, then notifies the listener and the abstract onAddCameraResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 添加摄像头 - Model
 */
public abstract class AddCameraModel extends BaseRequest2 {

    private static final String TAG = "e";

    private Context mAppContext;

    private String mUid;

    public AddCameraModel(Context context) {
        mAppContext = context;
    }

    public abstract void onAddCameraResult(String uid, long serial, int rtnCode, Device device);

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Failures reported as 10322 are rewritten to 10302 before posting, so subscribers see one
        // code for both.
        if (result == 10322) {
            result = 10302;
        }
        BaseEvent report = new AddCameraEvent(54, serial, result, null, null);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(AddCameraEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        // A report is skipped if needProcess rejects its serial or its command is not 54; both
        // checks must pass.
        if (!needProcess || (report.getCmd() != 54)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Unregistering comes before the isUpdateData check, so this instance stops receiving
        // events even when that check makes the handler return early.
        unregisterEvent(this);

        boolean updateData = isUpdateData(reSerial, report.getResult());
        if (updateData) {
            return;
        }

        stopRequest(reSerial);
        // Only result 0 writes camera info and the device to the local DAOs; any other result
        // still reaches the listener and the callback below.
        if (report.getResult() == 0) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            cameraInfoDao.insertOne(report.getCameraInfo());
            DeviceDao2.getInstance().saveDevice(report.getDevice());
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
        onAddCameraResult(mUid,
                reSerial,
                report.getResult(),
                report.getDevice());
    }

    /**
     * 添加摄像头
     */
    public void addCamera(String uid, String serial, int modelType, String extra) {
        Command command = ServerRequestBuilder.addCamera(mAppContext, uid, serial, modelType, extra);
        command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        // mUid is set before the request starts so the handler can pass it back; a second call
        // before the reply overwrites it.
        mUid = uid;
        doRequestAsync(mAppContext, this, command);
    }


}
