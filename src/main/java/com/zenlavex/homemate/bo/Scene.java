/*
 * Scene record with family, user, room and scene-number strings, an int sceneId, and integer codes
 * for on/off state, group, picture, type, new-add flag, sequence and score, plus image URLs. Each
 * accessor stores or returns its field with no checks or conversion. localImgUrl is a public field
 * with no accessors, read and written directly. The static strings are key names for these fields,
 * and the class defines no equals or hashCode of its own.
 */
package com.zenlavex.homemate.bo;

/**
 * 情景实体类
 */
public class Scene extends BaseBo {

    /**
     * Key for a list of ids; no field in this class holds that list.
     */
    public static final transient String FAILLIST = "failList";// 情景执行失败设备id列表
    public static final transient String SCENENO = "sceneNo";// 情景编号
    public static final transient String SCENENAME = "sceneName";// 情景名称
    public static final transient String ROOMID = "roomId";// 房间id
    public static final transient String ONOFFFLAG = "onOffFlag";// 情景开关标志
    public static final transient String SCENEID = "sceneId";// 情景id
    /**
     * Its value is the same key text as the groupId field, which is an int.
     */
    public static final transient String GROUDID = "groupId";// 组id
    public static final transient String PIC = "pic";// 图片
    public static final transient String TYPE = "type";// 情景类型
    public static final transient String TRIGGERTYPE = "triggerType";// 触发类型
    public static final transient String IMGURL = "imgUrl"; // 情景图片
    public static final transient String SCENESEQUENCE = "sceneSequence"; // 情景排序
    public static final transient String NEW_ADD_FLAG = "newAddFlag"; // 新增情景的标志

    private String familyId;
    private String userId;
    private String sceneNo;
    private String sceneName;
    private String roomId;
    /**
     * Kept as an int code rather than a boolean; the setter accepts any int.
     */
    private int onOffFlag;
    private int groupId;
    private int pic;
    private String imgUrl;
    private int type;
    /**
     * Stored as given; the setter applies no range to the flag.
     */
    private int newAddFlag;
    /**
     * An int, separate from the string sceneNo; neither is derived from the other here.
     */
    private int sceneId;
    private int score;
    /**
     * 存放下载到本地的图片路径
     */
    public String localImgUrl;

    private static final long serialVersionUID = 831729774056107891L;
    /**
     * Defaults to 0 when not set, unlike Room's sequence, which starts at Integer.MAX_VALUE.
     */
    private int sceneSequence;

    public Scene() {
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNewAddFlag() {
        return newAddFlag;
    }

    public int getOnOffFlag() {
        return onOffFlag;
    }

    public int getPic() {
        return pic;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public int getSceneSequence() {
        return sceneSequence;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNewAddFlag(int newAddFlag) {
        this.newAddFlag = newAddFlag;
    }

    public void setOnOffFlag(int onOffFlag) {
        this.onOffFlag = onOffFlag;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public void setSceneSequence(int sceneSequence) {
        this.sceneSequence = sceneSequence;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every private field but omits the public localImgUrl, and unlike the other
        // records here it does not append super.toString(), so BaseBo's fields are not shown.
        return "Scene{" +
                "familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", onOffFlag=" + onOffFlag +
                ", sceneId=" + sceneId +
                ", groupId=" + groupId +
                ", pic=" + pic +
                ", imgUrl='" + imgUrl + '\'' +
                ", type=" + type +
                ", sceneSequence=" + sceneSequence +
                ", newAddFlag=" + newAddFlag +
                ", score=" + score +
                '}';
    }
}
