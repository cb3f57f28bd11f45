/*
 * Pairs a linkage condition with the device it names and a condition type worked out from both, so
 * callers get all three from one object. resetCondition fills them in order: it looks up the
 * device by the condition's deviceId through DeviceDao2, then asks LinkageConditionHelper for the
 * type, which is why the device is fetched first.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

import java.io.Serializable;

/**
 * 智能条件代理
 * 组装条件类型
 */
public class LinkageConditionProxy implements Serializable {

    private static final long serialVersionUID = -5066645531922029155L;
    /**
     * 条件类型
     */
    private int conditionType;
    /***
     * 设备信息
     */
    private Device device;
    /***
     * 条件
     */
    private LinkageCondition linkageCondition;


    /**
     * A null condition leaves conditionType at 0 and both device and linkageCondition null.
     */
    public LinkageConditionProxy(LinkageCondition linkageCondition, boolean isAlarm) {
        resetCondition(linkageCondition, isAlarm);
    }

    public int getConditionType() {
        return conditionType;
    }

    public Device getDevice() {
        return device;
    }

    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    /**
     * Does nothing for a null argument, so the previous device, type and condition are kept.
     */
    public void resetCondition(LinkageCondition linkageCondition, boolean isAlarm) {
        if (linkageCondition != null) {
            String deviceId = linkageCondition.getDeviceId();
            this.device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            this.conditionType = LinkageConditionHelper.resolveConditionTypeForDevice(linkageCondition, device, isAlarm);
            this.linkageCondition = linkageCondition;
        }
    }

    /**
     * Each setter changes one field only; only resetCondition recomputes conditionType from a
     * condition and its device.
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }
}
