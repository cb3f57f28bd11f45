/*
 * Wraps one Device and sends object-model property changes to it through a DeviceControlCommands
 * instance created in the constructor. Each setter picks an entry from ObjectModelPropertyMap and
 * passes that entry's key and value to sendProperty. Results come back through the anonymous
 * listener into onControlResult, which subclasses override. The device is fixed at construction.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;

public class DeviceController {
    private Device device;
    private DeviceControlCommands controlListener;

    public DeviceController(Device mDevice){
        this.device = mDevice;
        // Every setter calls controlListener directly, so it must exist before any of them runs.
        initControlListener();
    }

    private void initControlListener(){
        // The anonymous subclass forwards each control result to this controller's
        // onControlResult, which is where callers see results.
        controlListener = new DeviceControlCommands(){
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult){
                onControlResult(controlResult);
            }
        };
    }

    public void onControlResult(BaseControlDevice.ControlResult controlResult){

    }

    /**
     * 设置模式属性
     */
    public void setModeProperty(String mode){
        controlListener.sendProperty(device, ObjectModelPropertyMap.thermostatRunMode.getKey(),ObjectModelPropertyMap.thermostatRunMode.generateProperties(mode));
    }

    /**
     * 设置风速属性
     */
    public void setSpeedProperty(String speed){
        controlListener.sendProperty(device, ObjectModelPropertyMap.fanControlMode.getKey(),ObjectModelPropertyMap.fanControlMode.generateProperties(speed));
    }

    /**
     *
     * @param state on / off
     */
    public void setPowerState(String state){
        // Only the exact string "off" turns the device off. Any other value, including "OFF",
        // turns it on, and a null state throws NullPointerException.
        if(state.equals("off")){
            controlListener.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),ObjectModelPropertyMap.onoffStatus.getOffProperties());
        }else {
            controlListener.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),ObjectModelPropertyMap.onoffStatus.getOnProperties());
        }
    }

    /**
     * 设置等级属性
     */
    public void setLevelProperty(int level){
        // level is sent as the thermostat target temperature property.
        controlListener.sendProperty(device,ObjectModelPropertyMap.thermostatTargetTemp.getKey(),ObjectModelPropertyMap.thermostatTargetTemp.generateProperties(level));
    }
}
