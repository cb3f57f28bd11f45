/*
 * Forwards device commands to one static DeviceControlCommands shared by every method: lights,
 * curtains, locks, arming, scenes, IR codes, air conditioners and batched control. Most methods
 * set the caller's listener on that controller and then issue the matching command, so the
 * controller holds only the listener of the latest call. startControl and the three synchronized
 * control methods first check ClickUtil.isFastClickWithin(1000). On a fast repeat they answer the
 * listener at once with a fixed BaseEvent and send nothing. stopControl sets no listener and only
 * asks the controller to stop.
 */
package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ClickUtil;

public class DeviceControlApi extends BaseApi {


    /**
     * The anonymous subclass leaves onControlDeviceResult empty, so results reach callers only
     * through the listener each method sets. Because the field is static, this one instance and
     * its single listener slot serve every call in the class.
     */
    private static DeviceControlCommands controller = new DeviceControlCommands(appContext) {
        @Override
        public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
        }
    };

    public static void setDimmingLight(String uid, String deviceId, int value1, int delay, boolean on, ExtendedResultListener listener){
        // Setting the listener replaces whatever listener an earlier call left on the shared
        // controller.
        controller.setEventDataListener(listener);
        // The final argument is always false from this entry point, and callers have no way to
        // change it.
        controller.dimmingLight(uid,deviceId,value1,delay,on,false);
    }

    public static void startControl(String userName,String uid,String deviceId,String cmd,int value1,int value2,int value3,int value4 ,int value5, ExtendedResultListener listener){
       // A fast repeat is refused before the listener is attached. The shared controller keeps its
       // previous listener, and no command is sent.
       if(ClickUtil.isFastClickWithin(1000)){
           // The refusal is delivered synchronously on the caller's thread as a BaseEvent built
           // from fixed values.
           listener.onResultReturn(new BaseEvent(15,0, 10368));
           return;
       }
        controller.setEventDataListener(listener);
        // After the caller's five values, the last three arguments are always false, 1 and 1.
        controller.startControlDevice(userName,uid,deviceId,cmd,value1,value2,value3,value4,value5,false,1,1);
    }

    public static void stopControl(){
        // The null check lets stopControl be called at any time without assuming the controller
        // exists.
        if (controller != null) {
            controller.stopControl();
        }
    }

    public static void controlAc(String userName,String uid,String deviceId,String cmd,int value1,int value2,int value3,int value4,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.acControl(userName,uid,deviceId,cmd,value1,value2,value3,value4);
    }

    public static void controlScene(String uid, int sceneId, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.controlScene(uid, sceneId);
    }

    public static void turnOff(String uid,String deviceId,int delay,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        // off is always given a fixed 1 before the delay. turnOn's call to on has no such
        // argument.
        controller.off(uid,deviceId,1,delay);
    }

    public static void turnOn(String uid,String deviceId,int delay, ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.on(uid,deviceId,delay);
    }

    public static void setColorTempLight(String uid,String deviceId,int value1, int value2, int value3, int delay,boolean on ,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        // As with dimming, the final flag is always false here.
        controller.colorTempLight(uid,deviceId,value1,value2,value3,delay,on,false);
    }
    public static void armDevice(String uid, String deviceId, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.arm(uid,deviceId,delay);
    }

    public static void setCurtainFullyClosed(String uid,String deviceId,int delay,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        // Fully closed is sent as 0 through the same curtainPercentOpen call that
        // setCurtainPercent uses, not through curtainClose.
        controller.curtainPercentOpen(uid,deviceId,0,delay);
    }

    public static void setCurtainFullyOpen(String uid,String deviceId,int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // Fully open is sent as 100 through curtainPercentOpen. With the 0 used above, these two
        // methods mark the ends of the value that setCurtainPercent passes as value1.
        controller.curtainPercentOpen(uid,deviceId,100,delay);
    }

    public static void armAll(String uid, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allArm(uid,delay);
    }

    public static void closeCurtain(String uid,String deviceId,int value1,int delay,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.curtainClose(uid,deviceId,value1,delay);
    }

    public static void disarmAll(String uid, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allDisarm(uid,delay);
    }

    /**
     * haltCurtain and stopCurtain make the identical curtainStop call, so changing one does not
     * affect the other.
     */
    public static void haltCurtain(String uid,String deviceId,int delay,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.curtainStop(uid,deviceId,delay);
    }

    public static void disarmDevice(String uid, String deviceId, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.disarm(uid,deviceId,delay);
    }

    public static void identifyDevice(String uid, String deviceId, ExtendedResultListener listener) {

        controller.setEventDataListener(listener);
        controller.identify(uid,deviceId);
    }

    public static void openCurtain(String uid,String deviceId, int value1, int delay,ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainOpen(uid,deviceId,value1,delay);
    }

    public static void stopCurtain(String uid, String deviceId, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainStop(uid,deviceId,delay);
    }

    public static void setRgbLight(String uid, String deviceId, int value1, int value2, int value3, boolean on, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.rgbLight(uid,deviceId,value1,value2,value3,on);
    }

    public static void toggleDevice(String uid, String deviceId, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.toggle(uid,deviceId,delay);
    }

    public static void sendIrControl(String uid, String deviceId, String irCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.irControl(uid,deviceId,irCode);
    }

    public static void unlockDevice(String uid,String deviceId,int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // unlock is always passed 0 and lock always passed 1 ahead of the delay. The caller cannot
        // choose these values.
        controller.unlock(uid,deviceId,0,delay);
    }

    public static void lockDevice(String uid,String deviceId,int delay,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.lock(uid,deviceId,1,delay);
    }

    public static void setCurtainPercent(String uid, String deviceId, int value1, int delay, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(uid, deviceId, value1, delay);
    }

    /**
     * Control a single device.
     */
    public static synchronized void controlSingle(String userId, String uid, int index, int value, String timer, boolean isTrigger, ExtendedResultListener eventDataListener) {
        // These three methods are static synchronized and share the class lock, so only one of
        // them runs at a time. The other methods here are not synchronized. When isTrigger is true
        // the fast-click refusal is skipped, so triggered calls always reach the controller.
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
        // Every field of codeInfo is unpacked into alloneControl, so codeInfo must not be null.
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
        // deviceListJson is passed on as a plain string, with no parsing or checks here.
        controller.alloneControls(userId, deviceListJson, timer);
    }
}
