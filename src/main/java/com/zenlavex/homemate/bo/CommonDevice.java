/*
 * Records a user's score for one device within a family as a bean with an id; the constants give
 * the id and score fields as string keys, and toString prints all five fields.
 */
package com.zenlavex.homemate.bo;

/**
 * 常用设备类
 */

public class CommonDevice extends BaseBo {

    public static final transient String ID = "id";
    /**
     * The constant is named COMMON_DEVICE_SCORE, but its value is just the field name score.
     */
    public static final transient String COMMON_DEVICE_SCORE = "score";

    private static final long serialVersionUID = -7376917588165930687L;
    private String id;
    private String userId;
    private String familyId;
    private String deviceId;
    /**
     * Plain int with no range check; setScore stores any value, including negatives.
     */
    private int score;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommonDevice{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", score=" + score +
                '}';
    }
}
