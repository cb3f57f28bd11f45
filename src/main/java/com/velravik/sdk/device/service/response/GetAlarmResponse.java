/*
 * Holds the alarm detection levels a device reports, one int per detection type, and converts them
 * to and from AlarmLevel at the accessors. Getters pass the stored int through
 * AlarmLevel.getAlarmLevel, and setters store getIntVal of the given level, so the int form is
 * what toString prints. Six types have only a level. The pir, baby cry and person types also carry
 * a has_ flag beside the level. createDefalutGetAlarmResponse builds a baseline with every level
 * at 0 and all three flags true.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;

//get alarm response
public class GetAlarmResponse extends BaseCmdResponse {
    /**
     * 运动
     */
    int motion_detection;
    /**
     * 声音
     */
    int opensound_detection;
    /**
     * 输入
     */
    int openi2o_detection;
    /**
     * 烟感
     */
    int smoke_detection;
    /**
     * 阴影
     */
    int shadow_detection;
    /**
     * 其他
     */
    int other_detection;

    /**
     * 人体红外
     */
    boolean has_pir_detection;
    /**
     * The getter returns a level for this field whatever its has_ flag holds, so callers check
     * isHas_pir_detection themselves.
     */
    int pir_detection;

    /**
     * 婴啼
     */
    boolean has_baby_cry_detection;
    /**
     * Unlike the pir flag, the baby cry flag has a getter but no setter in this class.
     */
    int baby_cry_detection;

    /**
     * 人形
     */
    boolean has_person_detection;
    /**
     * The person flag likewise has a getter only.
     */
    int person_detection;

    /**
     * Each getter maps the stored int through AlarmLevel.getAlarmLevel on every call. A 0 left by
     * default or by the factory below comes back as whatever level that lookup returns for 0.
     */
    public AlarmLevel getBaby_cry_detection() {
        return AlarmLevel.getAlarmLevel(baby_cry_detection);
    }

    public AlarmLevel getMotion_detection() {
        return AlarmLevel.getAlarmLevel(motion_detection);
    }

    public AlarmLevel getOpeni2o_detection() {
        return AlarmLevel.getAlarmLevel(openi2o_detection);
    }

    public AlarmLevel getOpensound_detection() {
        return AlarmLevel.getAlarmLevel(opensound_detection);
    }

    public AlarmLevel getOther_detection() {
        return AlarmLevel.getAlarmLevel(other_detection);
    }

    public AlarmLevel getPerson_detection() {
        return AlarmLevel.getAlarmLevel(person_detection);
    }

    public AlarmLevel getPir_detection() {
        return AlarmLevel.getAlarmLevel(pir_detection);
    }

    public AlarmLevel getShadow_detection() {
        return AlarmLevel.getAlarmLevel(shadow_detection);
    }

    public AlarmLevel getSmoke_detection() {
        return AlarmLevel.getAlarmLevel(smoke_detection);
    }

    public boolean isHas_baby_cry_detection() {
        return has_baby_cry_detection;
    }

    public boolean isHas_person_detection() {
        return has_person_detection;
    }

    public boolean isHas_pir_detection() {
        return has_pir_detection;
    }

    /**
     * Each level setter dereferences its argument, so passing null throws NullPointerException and
     * leaves the field unchanged.
     */
    public void setBaby_cry_detection(AlarmLevel baby_cry_detection) {
        this.baby_cry_detection = baby_cry_detection.getIntVal();
    }

    /**
     * This is the only has_ setter in the class; changing it does not touch pir_detection.
     */
    public void setHas_pir_detection(boolean has_pir_detection) {
        this.has_pir_detection = has_pir_detection;
    }

    public void setMotion_detection(AlarmLevel motion_detection) {
        this.motion_detection = motion_detection.getIntVal();
    }

    public void setOpeni2o_detection(AlarmLevel openi2o_detection) {
        this.openi2o_detection = openi2o_detection.getIntVal();
    }

    public void setOpensound_detection(AlarmLevel opensound_detection) {
        this.opensound_detection = opensound_detection.getIntVal();
    }

    public void setOther_detection(AlarmLevel other_detection) {
        this.other_detection = other_detection.getIntVal();
    }

    public void setPerson_detection(AlarmLevel person_detection) {
        this.person_detection = person_detection.getIntVal();
    }

    public void setPir_detection(AlarmLevel pir_detection) {
        this.pir_detection = pir_detection.getIntVal();
    }

    public void setShadow_detection(AlarmLevel shadow_detection) {
        this.shadow_detection = shadow_detection.getIntVal();
    }

    public void setSmoke_detection(AlarmLevel smoke_detection) {
        this.smoke_detection = smoke_detection.getIntVal();
    }

    /**
     * 创建默认的报警设置信息
     */
    public static GetAlarmResponse createDefalutGetAlarmResponse() {
        // Every level is written as 0, the same as the int default, and all three has_ flags are
        // set true. A default response therefore reports the three flagged detections as present
        // at level 0.
        GetAlarmResponse response = new GetAlarmResponse();
        response.motion_detection = 0;
        response.opensound_detection = 0;
        response.openi2o_detection = 0;
        response.smoke_detection = 0;
        response.shadow_detection = 0;
        response.other_detection = 0;
        response.has_pir_detection = true;
        response.pir_detection = 0;
        response.has_baby_cry_detection = true;
        response.baby_cry_detection = 0;
        response.has_person_detection = true;
        response.person_detection = 0;
        return response;
    }

    @Override
    public String toString() {
        // Prints the raw ints rather than AlarmLevel values.
        return "GetAlarmResponse{" +
                "motion_detection=" + motion_detection +
                ", opensound_detection=" + opensound_detection +
                ", openi2o_detection=" + openi2o_detection +
                ", smoke_detection=" + smoke_detection +
                ", shadow_detection=" + shadow_detection +
                ", other_detection=" + other_detection +
                ", has_pir_detection=" + has_pir_detection +
                ", pir_detection=" + pir_detection +
                ", has_baby_cry_detection=" + has_baby_cry_detection +
                ", baby_cry_detection=" + baby_cry_detection +
                ", has_person_detection=" + has_person_detection +
                ", person_detection=" + person_detection +
                '}';
    }
}
