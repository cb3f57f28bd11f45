package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ClickUtil;

public class DeviceControlApi extends BaseApi {


    private static DeviceControlCommands controller = new DeviceControlCommands(appContext) {
        @Override
        public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
        }
    };

    public static void setDimmingLight(String s, String s2, int i, int i2, boolean b, ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.dimmingLight(s,s2,i,i2,b,false);
    }

    public static void startControl(String s,String s2,String s3,String s4,int i,int i2,int i3,int i4 ,int i5, ExtendedResultListener listener){
       if(ClickUtil.isFastClickWithin(1000)){
           listener.onResultReturn(new BaseEvent(15,0, 10368));
           return;
       }
        controller.setEventDataListener(listener);
        controller.startControlDevice(s,s2,s3,s4,i,i2,i3,i4,i5,false,1,1);
    }

    public static void stopControl(){
        if (controller != null) {
            controller.stopControl();
        }
    }

    public static void controlAc(String s,String s2,String s3,String s4,int i,int i2,int i3,int i4,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.acControl(s,s2,s3,s4,i,i2,i3,i4);
    }

    public static void controlScene(String s, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.controlScene(s, i);
    }

    public static void turnOff(String s,String s2,int i,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.off(s,s2,1,i);
    }

    public static void turnOn(String s,String s2,int i, ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.on(s,s2,i);
    }

    public static void setColorTempLight(String s,String s2,int i, int i2, int i3, int i4,boolean b ,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.colorTempLight(s,s2,i,i2,i3,i4,b,false);
    }
    public static void armDevice(String s, String s2, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.arm(s,s2,i);
    }

    public static void setCurtainFullyClosed(String s,String s2,int i,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(s,s2,0,i);
    }

    public static void setCurtainFullyOpen(String s,String s2,int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(s,s2,100,i);
    }

    public static void armAll(String s, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allArm(s,i);
    }

    public static void closeCurtain(String s,String s2,int i,int i2,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.curtainClose(s,s2,i,i2);
    }

    public static void disarmAll(String s, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allDisarm(s,i);
    }

    public static void haltCurtain(String s,String s2,int i,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.curtainStop(s,s2,i);
    }

    public static void disarmDevice(String s, String s2, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.disarm(s,s2,i);
    }

    public static void identifyDevice(String s, String s2, ExtendedResultListener listener) {

        controller.setEventDataListener(listener);
        controller.identify(s,s2);
    }

    public static void openCurtain(String s,String s2, int i, int i2,ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainOpen(s,s2,i,i2);
    }

    public static void stopCurtain(String s, String s2, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainStop(s,s2,i);
    }

    public static void setRgbLight(String s, String s2, int i, int i2, int i3, boolean b, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.rgbLight(s,s2,i,i2,i3,b);
    }

    public static void toggleDevice(String s, String s2, int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.toggle(s,s2,i);
    }

    public static void sendIrControl(String s, String s2, String s3, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.irControl(s,s2,s3);
    }

    public static void unlockDevice(String s,String s2,int i, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.unlock(s,s2,0,i);
    }

    public static void lockDevice(String s,String s2,int i,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.lock(s,s2,1,i);
    }

    public static void setCurtainPercent(String result, String result2, int result3, int result4, ExtendedResultListener lister) {
        controller.setEventDataListener(lister);
        controller.curtainPercentOpen(result, result2, result3, result4);
    }

    /**
     * Control a single device.
     */
    public static synchronized void controlSingle(String userId, String uid, int index, int value, String timer, boolean isTrigger, ExtendedResultListener eventDataListener) {
        if (ClickUtil.isFastClickWithin(1000) && !isTrigger) {
            eventDataListener.onResultReturn(new BaseEvent(15, 0, 10368));
            return;
        }
        controller.setEventDataListener(eventDataListener);
        controller.alloneControl(userId, uid, index, value, timer);
    }

    /**
     * Control a single device with the given code info.
     */
    public static synchronized void controlSingleWithParams(String userId, String uid, RemoteCodeInfo codeInfo, boolean isTrigger, ExtendedResultListener eventDataListener) {
        if (ClickUtil.isFastClickWithin(1000) && !isTrigger) {
            eventDataListener.onResultReturn(new BaseEvent(15, 0, 10368));
            return;
        }
        controller.setEventDataListener(eventDataListener);
        controller.alloneControl(userId, uid, codeInfo.getType(), codeInfo.getCodeCount(), codeInfo.getCodeList(), codeInfo.getLevel(), codeInfo.getMode(), codeInfo.getSpeed(), codeInfo.getFlag());
    }

    /**
     * Control multiple devices.
     */
    public static synchronized void controlMultiple(String userId, String deviceListJson, String timer, boolean isTrigger, ExtendedResultListener eventDataListener) {
        if (ClickUtil.isFastClickWithin(1000) && !isTrigger) {
            eventDataListener.onResultReturn(new BaseEvent(15, 0, 10368));
            return;
        }
        controller.setEventDataListener(eventDataListener);
        controller.alloneControls(userId, deviceListJson, timer);
    }
}
