/*
 * Records a user's score for one scene, identified by sceneNo, within a family, as a bean with an
 * id; the getters and setters store values unchanged, and toString prints all five fields.
 */
package com.zenlavex.homemate.bo;

/**
 * 常用场景类
 */

public class CommonScene extends BaseBo {

    public static final transient String ID = "id";
    public static final transient String COMMON_SCENE_NO = "sceneNo";
    public static final transient String COMMON_SCENE_SCORE = "score";

    private static final long serialVersionUID = -6775389870896542542L;
    private String id;
    private String userId;
    /**
     * A String, not a number, despite the No suffix; COMMON_SCENE_NO gives its field name as a
     * key.
     */
    private String sceneNo;
    private String familyId;
    /**
     * setScore accepts any int, and no range is enforced here.
     */
    private int score;

    public String getFamilyId() {
        return familyId;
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

    public String getUserId() {
        return userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommonScene{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", familyId='" + familyId + '\'' +
                ", score=" + score +
                '}';
    }
}
