/*
 * Carries a snapshot of one clothes-airer device's state: the motor, lighting, sterilizing, heat
 * drying, wind drying, main switch and exception info each have a String value paired with a
 * String time, plus an int motor position. Every String getter except getDeviceId turns a value
 * that StringUtil2.isEmpty reports as empty into "", so readers never get null from them, while
 * the setters store whatever they are given. The String constants spell the field names, one per
 * value and one per time. toString prints the raw fields, so unset values show there as null
 * rather than as empty strings.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * //状态信息
 * 晾衣架
 */
public class ClotheShorseStatus extends BaseBo implements Serializable {
    private static final long serialVersionUID = 8342127358818891172L;
    /**
     * Static, so these keys are never written when an instance is serialized.
     */
    public final static transient String ONLINE = "online";
    public final static transient String MOTOR_STATE = "motorState";
    public final static transient String MOTOR_STATE_TIME = "motorStateTime";
    public final static transient String MOTOR_POSITION = "motorPosition";
    public final static transient String MOTOR_POSITION_TIME = "motorPositionTime";
    public final static transient String LIGHTING_STATE = "lightingState";
    public final static transient String LIGHTING_STATE_TIME = "lightingStateTime";
    public final static transient String STERILIZING_STATE = "sterilizingState";
    public final static transient String STERILIZING_STATE_TIME = "sterilizingStateTime";
    public final static transient String HEATDRYING_STATE = "heatDryingState";
    public final static transient String HEATDRYING_STATE_TIME = "heatDryingStateTime";
    public final static transient String WINDDRYING_STATE = "windDryingState";
    public final static transient String WINDDRYING_STATE_TIME = "windDryingStateTime";
    public final static transient String MAINSWITCH_STATE = "mainSwitchState";
    public final static transient String MAINSWITCH_STATE_TIME = "mainSwitchStateTime";
    public final static transient String EXCEPTION_INFO = "exceptionInfo";
    public final static transient String EXCEPTION_INFO_TIME = "exceptionInfoTime";
    /**
     * Fields are protected, so subclasses can read the raw values directly and bypass the
     * empty-to-"" handling that the getters apply.
     */
    protected String deviceId;
    protected String motorState;//电机状态
    /**
     * Each time field is a String paired with the state above it; no format is checked anywhere
     * here, only emptiness in its getter.
     */
    protected String motorStateTime;
    /**
     * An int, so it reads 0 when never set and gets no empty check, unlike the String fields
     * around it.
     */
    protected int motorPosition; //电机位置
    protected String motorPositionTime;

    protected String lightingState;//照明状态
    protected String lightingStateTime;
    protected String sterilizingState;//杀菌状态
    protected String sterilizingStateTime;
    protected String heatDryingState;//热风烘干状态
    protected String heatDryingStateTime;
    protected String windDryingState;//冷风烘干状态
    protected String windDryingStateTime;
    /**
     * Like the other state fields, this is a free-form String; no set of allowed values is
     * enforced.
     */
    protected String mainSwitchState;//总开关状态
    protected String mainSwitchStateTime;

    protected String exceptionInfo;//异常信息
    protected String exceptionInfoTime;//异常信息时间

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns "" whenever StringUtil2.isEmpty(exceptionInfo) is true, so callers cannot tell an
     * unset field from an empty one; for example, after setExceptionInfo(null) this returns ""
     * while toString still shows exceptionInfo='null'.
     */
    public String getExceptionInfo() {
        if (StringUtil2.isEmpty(exceptionInfo)) {
            return "";
        }
        return exceptionInfo;
    }

    public String getExceptionInfoTime() {
        if (StringUtil2.isEmpty(exceptionInfoTime)) {
            return "";
        }
        return exceptionInfoTime;
    }

    /**
     * Same pattern as the getters above: the emptiness test runs first, so the raw field is
     * returned only when it holds content.
     */
    public String getHeatDryingState() {
        if (StringUtil2.isEmpty(heatDryingState)) {
            return "";
        }
        return heatDryingState;
    }

    public String getHeatDryingStateTime() {
        if (StringUtil2.isEmpty(heatDryingStateTime)) {
            return "";
        }
        return heatDryingStateTime;
    }

    public String getLightingState() {
        if (StringUtil2.isEmpty(lightingState)) {
            return "";
        }
        return lightingState;
    }

    public String getLightingStateTime() {
        if (StringUtil2.isEmpty(lightingStateTime)) {
            return "";
        }
        return lightingStateTime;
    }

    public String getMainSwitchState() {
        if (StringUtil2.isEmpty(mainSwitchState)) {
            return "";
        }
        return mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        if (StringUtil2.isEmpty(mainSwitchStateTime)) {
            return "";
        }
        return mainSwitchStateTime;
    }

    /**
     * Returned as stored; a position that was never set reads as 0 and cannot be told apart from a
     * reported position of 0.
     */
    public int getMotorPosition() {
        return motorPosition;
    }

    public String getMotorPositionTime() {
        if (StringUtil2.isEmpty(motorPositionTime)) {
            return "";
        }
        return motorPositionTime;
    }

    public String getMotorState() {
        if (StringUtil2.isEmpty(motorState)) {
            return "";
        }
        return motorState;
    }

    public String getMotorStateTime() {
        if (StringUtil2.isEmpty(motorStateTime)) {
            return "";
        }
        return motorStateTime;
    }

    public String getSterilizingState() {
        if (StringUtil2.isEmpty(sterilizingState)) {
            return "";
        }
        return sterilizingState;
    }

    public String getSterilizingStateTime() {
        if (StringUtil2.isEmpty(sterilizingStateTime)) {
            return "";
        }
        return sterilizingStateTime;
    }




    public String getWindDryingState() {
        if (StringUtil2.isEmpty(windDryingState)) {
            return "";
        }
        return windDryingState;
    }

    public String getWindDryingStateTime() {
        if (StringUtil2.isEmpty(windDryingStateTime)) {
            return "";
        }
        return windDryingStateTime;
    }

    /**
     * Setters assign without checks; a null or empty value stays in the field and is only masked
     * later by the getter.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setExceptionInfoTime(String exceptionInfoTime) {
        this.exceptionInfoTime = exceptionInfoTime;
    }

    public void setHeatDryingState(String heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public void setHeatDryingStateTime(String heatDryingStateTime) {
        this.heatDryingStateTime = heatDryingStateTime;
    }

    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }

    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    /**
     * Accepts any int, including negative values; no range is enforced.
     */
    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    public void setMotorPositionTime(String motorPositionTime) {
        this.motorPositionTime = motorPositionTime;
    }

    public void setMotorState(String motorState) {
        this.motorState = motorState;
    }

    public void setMotorStateTime(String motorStateTime) {
        this.motorStateTime = motorStateTime;
    }

    public void setSterilizingState(String sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public void setSterilizingStateTime(String sterilizingStateTime) {
        this.sterilizingStateTime = sterilizingStateTime;
    }

    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    /**
     * A time can be set without its state and the other way round; nothing here keeps the two in
     * step.
     */
    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    @Override
    public String toString() {
        // Reads the fields directly instead of through the getters, so unset String values print
        // as null rather than "" and an unset motorPosition prints as 0.
        return "ClotheShorseStatus{" +
                ", deviceId='" + deviceId + '\'' +
                ", motorState='" + motorState + '\'' +
                ", motorStateTime='" + motorStateTime + '\'' +
                ", motorPosition=" + motorPosition +
                ", motorPositionTime='" + motorPositionTime + '\'' +
                ", lightingState='" + lightingState + '\'' +
                ", lightingStateTime='" + lightingStateTime + '\'' +
                ", sterilizingState='" + sterilizingState + '\'' +
                ", sterilizingStateTime='" + sterilizingStateTime + '\'' +
                ", heatDryingState='" + heatDryingState + '\'' +
                ", heatDryingStateTime='" + heatDryingStateTime + '\'' +
                ", windDryingState='" + windDryingState + '\'' +
                ", windDryingStateTime='" + windDryingStateTime + '\'' +
                ", mainSwitchState='" + mainSwitchState + '\'' +
                ", mainSwitchStateTime='" + mainSwitchStateTime + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", exceptionInfoTime='" + exceptionInfoTime + '\'' +
                '}';
    }
}
