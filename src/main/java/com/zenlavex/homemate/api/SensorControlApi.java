/*
 * Sends sensor and detector settings, each through a new request model bound to appContext. It
 * reports the outcome to an ObjectEventListener with a null object, so callers learn the result
 * only from the event. Unlike the other API classes here, it does not extend BaseApi and its
 * methods are instance methods, so a SensorControlApi object is needed to call them.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener.ObjectEventListener;
import app.callback.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.model.BrightnessControlModel;
import com.zenlavex.homemate.model.ClearArmRequest;
import com.zenlavex.homemate.model.detector.AlarmLevelSetRequest;
import com.zenlavex.homemate.model.detector.AlarmMuteSetRequest;

/**
 * Sensor Controller API
 */
public class SensorControlApi {

    /**
     * The class keeps its own static context because it does not inherit one from BaseApi.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    public void controlBrightness(String uid, String deviceId, int clearSwitch, final ObjectEventListener objectEventListener){
        // Sends ClearArmRequest.sendClearArm, passing clearSwitch unchanged.
        ClearArmRequest request=new ClearArmRequest(appContext);
        request.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // No event-type filter is applied, unlike the other API classes. Every event is
                // passed on, always with a null object.
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.sendClearArm(uid,deviceId,clearSwitch);
    }

    public void controlDetector(String uid, String deviceId, String name, int alarmLevel, int alarmVolume, final ObjectEventListener objectEventListener){
        // Sends AlarmMuteSetRequest.requestAlarmMuteSet with the name, alarm level and volume.
        AlarmMuteSetRequest request=new AlarmMuteSetRequest(appContext);
        request.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.requestAlarmMuteSet(uid, deviceId, name, alarmLevel,alarmVolume);
    }

    public void controlDetectorMode(String uid, String deviceId, String name, int alarmLevel, int alarmVolume, final ObjectEventListener objectEventListener){
        // Sends AlarmLevelSetRequest.requestAlarmLevelSet with the same arguments as
        // controlDetector. Here the listener is a plain ResultListener rather than an
        // ExtendedResultListener.
        AlarmLevelSetRequest request=new AlarmLevelSetRequest(appContext);
        request.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.requestAlarmLevelSet(uid, deviceId, name, alarmLevel,alarmVolume);
    }

    public void controlBrightnessRange(String familyId, String uid, String deviceId, int brightness, int delay, final ObjectEventListener objectEventListener) {

        // No event listener is set on this model. The result arrives through the overridden
        // onBrightnessResult, and only the BrightnessControlEvent is passed on, so resultCode and
        // mac never reach the caller.
        BrightnessControlModel brightnessControlModel = new BrightnessControlModel(appContext) {
            @Override
            public void onBrightnessResult(int resultCode, String mac, BrightnessControlEvent brightness_result) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(brightness_result,null);
                }
            }
        };
        // This is the only method here that also sends a familyId, and it passes it first.
        brightnessControlModel.sendBrightnessRequest(familyId, uid, deviceId, brightness, delay);
    }
}
