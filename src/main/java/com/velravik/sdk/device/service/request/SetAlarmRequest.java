/*
 * Stores six detection levels as int codes and converts them at the boundary: each setter calls
 * getIntVal on the AlarmLevel it is given, and each getter maps the stored code back with
 * AlarmLevel.getAlarmLevel. Only the int codes are held, so a round trip returns whatever level
 * getAlarmLevel yields for that code.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdRequest;

/**
 * Sets the detection levels of a device channel. Levels travel as the device's int codes, as in
 * GetAlarmResponse; a level that is not set goes out as 0 (Close).
 */
public class SetAlarmRequest extends BaseCmdRequest {
    /**
     * These fields are package-private, so code in this package can write raw codes directly and
     * bypass the AlarmLevel setters.
     */
    int ch_no;
    int motion_detection;
    int opensound_detection;
    int openi2o_detection;
    int smoke_detection;
    int shadow_detection;
    int other_detection;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public AlarmLevel getMotion_detection() {
        return AlarmLevel.getAlarmLevel(motion_detection);
    }

    /**
     * A null level throws NullPointerException here, because getIntVal is called on it; the same
     * holds for the other five setters.
     */
    public void setMotion_detection(AlarmLevel motion_detection) {
        this.motion_detection = motion_detection.getIntVal();
    }

    public AlarmLevel getOpensound_detection() {
        return AlarmLevel.getAlarmLevel(opensound_detection);
    }

    public void setOpensound_detection(AlarmLevel opensound_detection) {
        this.opensound_detection = opensound_detection.getIntVal();
    }

    public AlarmLevel getOpeni2o_detection() {
        return AlarmLevel.getAlarmLevel(openi2o_detection);
    }

    public void setOpeni2o_detection(AlarmLevel openi2o_detection) {
        this.openi2o_detection = openi2o_detection.getIntVal();
    }

    public AlarmLevel getSmoke_detection() {
        return AlarmLevel.getAlarmLevel(smoke_detection);
    }

    public void setSmoke_detection(AlarmLevel smoke_detection) {
        this.smoke_detection = smoke_detection.getIntVal();
    }

    public AlarmLevel getShadow_detection() {
        return AlarmLevel.getAlarmLevel(shadow_detection);
    }

    public void setShadow_detection(AlarmLevel shadow_detection) {
        this.shadow_detection = shadow_detection.getIntVal();
    }

    public AlarmLevel getOther_detection() {
        return AlarmLevel.getAlarmLevel(other_detection);
    }

    public void setOther_detection(AlarmLevel other_detection) {
        this.other_detection = other_detection.getIntVal();
    }
}
