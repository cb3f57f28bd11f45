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

    protected static final Context appContext = ViHomeApplication.getAppContext();

    public void controlBrightness(String s, String s2, int i, final ObjectEventListener objectEventListener){
        ClearArmRequest request=new ClearArmRequest(appContext);
        request.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.sendClearArm(s,s2,i);
    }

    public void controlDetector(String result, String result2, String result3, int result4, int result5, final ObjectEventListener objectEventListener){
        AlarmMuteSetRequest request=new AlarmMuteSetRequest(appContext);
        request.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.requestAlarmMuteSet(result, result2, result3, result4,result5);
    }

    public void controlDetectorMode(String result, String result2, String result3, int result4, int result5, final ObjectEventListener objectEventListener){
        AlarmLevelSetRequest request=new AlarmLevelSetRequest(appContext);
        request.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(baseEvent,null);
                }
            }
        });
        request.requestAlarmLevelSet(result, result2, result3, result4,result5);
    }

    public void controlBrightnessRange(String result, String result2, String result3, int result4, int result5, final ObjectEventListener objectEventListener) {

        BrightnessControlModel brightnessControlModel = new BrightnessControlModel(appContext) {
            @Override
            public void onBrightnessResult(int resultCode, String mac, BrightnessControlEvent brightness_result) {
                if(objectEventListener!=null){
                    objectEventListener.onObjectEvent(brightness_result,null);
                }
            }
        };
        brightnessControlModel.sendBrightnessRequest(result, result2, result3, result4, result5);
    }
}
