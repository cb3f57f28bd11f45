/*
 * Scene counterpart of CommonDeviceControl, keyed by sceneNo instead of deviceId: it records a
 * user's control location, family id, score, sum and a long updateTimeSec, all set and read
 * unchanged. The constants give the names of the id, sceneNo, sum, controlLocation and score
 * fields as string keys. Unlike the device version, toString includes sum, and it prints the
 * superclass's getUpdateTime() next to updateTimeSec.
 */
package com.zenlavex.homemate.bo;

/**
 * 常用场景控制类
 */

public class CommonSceneControl extends BaseBo {

    public static final transient String ID = "id";
    public static final transient String COMMON_SCENE_NO = "sceneNo";
    public static final transient String COMMON_SCENE_CONTROL_SUM = "sum";
    public static final transient String COMMON_SCENE_CONTROL_LOCATION = "controlLocation";
    public static final transient String COMMON_SCENE_SCORE = "score";

    private static final long serialVersionUID = -3078686128720449870L;
    private String id;
    private String userId;
    private String sceneNo;
    private String controlLocation;
    /**
     * Capital-D familyID, matching CommonDeviceControl but not the familyId of CommonScene.
     */
    private String familyID;
    private int score;
    /**
     * Plain int with no bounds; setSum overwrites it, and nothing here increments it.
     */
    private int sum;
    /**
     * Stored apart from the superclass's update time; setUpdateTimeSec assigns only this field.
     */
    private long updateTimeSec;

    public String getControlLocation() {
        return controlLocation;
    }

    public String getFamilyID() {
        return familyID;
    }

    public String getId() {
        return id;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public int getScore() {
        return score;
    }

    public int getSum() {
        return sum;
    }

    public long getUpdateTimeSec() {
        return updateTimeSec;
    }

    public String getUserId() {
        return userId;
    }

    public void setControlLocation(String controlLocation) {
        this.controlLocation = controlLocation;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setUpdateTimeSec(long updateTimeSec) {
        this.updateTimeSec = updateTimeSec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommonSceneControl{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", controlLocation='" + controlLocation + '\'' +
                ", familyID='" + familyID + '\'' +
                ", score=" + score +
                ", sum=" + sum +
                ", updateTime=" + getUpdateTime() +
                ", updateTimeSec=" + updateTimeSec +
                '}';
    }
}
