/*
 * Waits for an infrared learning result event and saves the learned code. It sends no request of
 * its own: acceptEvent registers the instance, and stop unregisters it. onEventMainThread writes
 * the event's DeviceIr through DeviceIrDao only when the result is 0. It then calls returnResult,
 * notifies any eventDataListener, calls onStartLearningResult with the real result, and finally
 * unregisters itself.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.StartLearningResultEvent;

/**
 * Description:处理红外学习结果
 */
public abstract class IrLearningModel extends BaseRequest {

    private static final String TAG = "a3";

    private DeviceIrDao mDeviceIrDao;

    public IrLearningModel(Context context) {
        // The argument is only checked for null; the field is set to the application context
        // instead.
        if (context == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        }
        mContext = ViHomeApplication.getAppContext();

        mDeviceIrDao = DeviceIrDao.getInstance();
    }

    public void acceptEvent() {
        registerEvent(this);
    }

    public final void onEventMainThread(StartLearningResultEvent event) {
        MyLogger.commLog().d("onStartLearningResult() - event = " + event);
        String uid = event.getUid();
        long serial = event.getSerial();
        int result = event.getResult();
        if (result == 0) {  // 学习成功
            DeviceIr deviceIr = event.getDeviceIr();
            // 保存到数据库
            mDeviceIrDao.updateDeviceIr(deviceIr);
        }
        // The last argument passed here is always 0, whatever result the event carried; the real
        // result goes to onStartLearningResult.
        returnResult(uid, event.getCmd(), serial, 0);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

        onStartLearningResult(result);
        unregisterEvent(this);
    }

    public abstract void onStartLearningResult(int result);

    public void stop() {
        unregisterEvent(this);
    }
}
