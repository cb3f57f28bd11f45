/*
 * Models one action bound to a scene. It adds scene-side fields (scene number, item id, bind id,
 * bind tag and tag id) on top of the inherited Action fields and is Serializable. Constructors
 * fill the Action part first, then the scene part. equals picks one of four cases from the
 * receiver's command and both bind tags: the two named commands, group bindings, bindings that
 * both carry a bind id, and the rest. hashCode hashes only action data, with the action name added
 * for the same two named commands that equals singles out.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class SceneBind extends Action implements Serializable {



    /**
     * Pins the serialization stream id instead of letting the JVM derive one from the class shape.
     */
    private static final long serialVersionUID = 6973445867529285420L;
    /**
     * Starts as "" under the no-arg constructor; the other constructors store whatever is passed,
     * null included.
     */
    private String sceneBindId = "";
    private String sceneNo;
    /**
     * 场景Itemid
     */
    private int itemId;
    private String sceneBindTagId;
    /**
     * Compared with SCENE_BIND_GROUP in equals; the default 0 is the same as SCENE_BIND_NORMAL.
     */
    private int sceneBindTag;
    /**
     * 当sceneBindTag=1表示组合绑定
     */
    public static final int SCENE_BIND_GROUP = 1;

    /**
     * 正常绑定
     */
    public static final int SCENE_BIND_NORMAL = 0;


    /**
     * Key name strings; transient has no effect on static fields, which are not serialized anyway.
     */
    public static final transient String SCENEBINDID = "sceneBindId";
    public static final transient String SCENENO = "sceneNo";
    public static final transient String ITEMID = "itemId";
    public static final transient String SCENEBINDTAGID = "sceneBindTagId";
    public static final transient String SCENEBINDTAG = "sceneBindTag";
    public static final transient String THEMEID = "themeId";
    public static final transient String SCENEBINDLIST = "sceneBindList";
    public static final transient String SUCCESSLIST = "successList";
    public static final transient String FAILLIST = "failList";


    public SceneBind() {
    }

    /**
     * 构造方法
     *
     * @param uid
     * @param userName
     * @param sceneBindId
     * @param sceneNo
     * @param command
     * @param themeId
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param delayTime
     * @param delFlag
     * @param createTime
     */
    public SceneBind(String uid, String userName, String sceneBindId, String sceneNo, String command,
                     String themeId, int value1, int value2, int value3, int value4,
                     int delayTime, int delFlag, Long createTime) {
        // Hands command, the four values, delay and theme to Action, with null or 0 in its other
        // slots; uid, user name and delete flag are then applied through inherited setters.
        super(null, command, value1, value2, value3, value4, null, delayTime, 0, themeId);
        setUid(uid);
        setUserName(userName);
        setDelFlag(delFlag);
        this.sceneBindId = sceneBindId;
        this.sceneNo = sceneNo;
    }

    /**
     * 构造方法，带场景的itemId
     *
     * @param uid
     * @param userName
     * @param itemId
     * @param sceneBindId
     * @param sceneNo
     * @param command
     * @param themeId
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param delayTime
     * @param delFlag
     * @param createTime
     */
    public SceneBind(String uid, String userName, int itemId, String sceneBindId, String sceneNo,
                     String command, String themeId, int value1, int value2,
                     int value3, int value4, int delayTime, int delFlag, Long createTime) {
        // Delegates all shared fields to the other constructor, then sets itemId, which that
        // constructor leaves at 0.
        this(uid, userName, sceneBindId, sceneNo, command, themeId, value1, value2, value3, value4, delayTime, delFlag, createTime);
        this.itemId = itemId;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSceneBindTagId() {
        return sceneBindTagId;
    }

    public void setSceneBindTagId(String sceneBindTagId) {
        this.sceneBindTagId = sceneBindTagId;
    }

    public int getSceneBindTag() {
        return sceneBindTag;
    }

    public void setSceneBindTag(int sceneBindTag) {
        this.sceneBindTag = sceneBindTag;
    }

    @Override
    public int hashCode() {
        // Starts from 0 and folds in theme, command, the four values and the delay, in this order.
        // uid, deviceId and sceneBindId are left out: group bindings are equal whatever their uid
        // and deviceId, and play, custom-notification and id-less bindings whatever their ids.
        int result = 0;
        result = getHashCode(result, getThemeId());
        result = getHashCode(result, getCommand());
        result = getHashCode(result, getValue1());
        result = getHashCode(result, getValue2());
        result = getHashCode(result, getValue3());
        result = getHashCode(result, getValue4());
        result = getHashCode(result, getDelayTime());
        // For "hope order play" and "custom notification" the action name is the last input.
        if ("hope order play".equals(getCommand()) || "custom notification".equals(getCommand())) {
            // Mirrors equals, which also compares action names only for these two commands.
            result = getHashCode(result, getActionName());
        }
        return result;
    }

    /**
     * 播放和自定义通知命令还要比较动作名称；
     * 两者都是组合绑定时比较绑定详情，否则比较动作；
     * sceneBindId都不为空时还要求sceneBindId相同
     */
    @Override
    public boolean equals(Object o) {

        // Only another SceneBind reaches the custom cases; any other object is judged by the
        // superclass equals.
        if (o instanceof SceneBind) {
            SceneBind sceneBind = (SceneBind) o;
            // The branch is chosen by this object's command alone. For the two named commands,
            // bind ids and bind tags play no part: two play bindings with different sceneBindId
            // still match when the action and the name match.
            if ("hope order play".equals(getCommand()) || "custom notification".equals(getCommand())) {
                return isActionEqual(this, sceneBind)
                        && StringUtil2.isEqualString(getActionName(), sceneBind.getActionName());
            } else if (getSceneBindTag() == SCENE_BIND_GROUP && sceneBind.getSceneBindTag() == SCENE_BIND_GROUP) {
                // Group case, reached only when both tags are 1; a group binding compared with a
                // normal one drops to the id and action checks below. When both sides carry a bind
                // id, the ids must also match.
                if (!StringUtil2.isEmptyString(sceneBindId) && !StringUtil2.isEmptyString(sceneBind.getSceneBindId())) {
                    return sceneBindId.equals(sceneBind.getSceneBindId()) && isSceneBindEquals(this, sceneBind);
                } else {
                    // If either side has no bind id, only the group details decide.
                    return isSceneBindEquals(this, sceneBind);
                }
            } else if (!StringUtil2.isEmptyString(sceneBindId) && !StringUtil2.isEmptyString(sceneBind.getSceneBindId())) {
                // Non-group case with ids on both sides: ids and actions must both match.
                return sceneBindId.equals(sceneBind.getSceneBindId()) && isActionEqual(this, sceneBind);
            } else {
                // When either id is missing, a binding without an id can equal one that has an id
                // whenever their actions match.
                return isActionEqual(this, sceneBind);
            }
        }
        return super.equals(o);
    }


    /**
     * Null-safe comparison of group binding details. Tag id is compared with isSameString;
     * command, theme and pulse data are compared with isEqualString; tag, the four values and
     * delay are compared with ==.
     */
    private boolean isSceneBindEquals(SceneBind sceneBind1, SceneBind sceneBind2) {
        if (sceneBind1 == null && sceneBind2 == null) {
            return true;
        }
        if (sceneBind1 == null || sceneBind2 == null) {
            return false;
        }
        // These debug lines run every check even when an early one fails, whereas the return below
        // stops at the first mismatch.
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + StringUtil2.isSameString(sceneBind1.getSceneBindTagId(), sceneBind2.getSceneBindTagId()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getSceneBindTag() == sceneBind2.getSceneBindTag()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + StringUtil2.isEqualString(sceneBind1.getCommand(), sceneBind2.getCommand()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + StringUtil2.isEqualString(sceneBind1.getThemeId(), sceneBind2.getThemeId()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getValue1() == sceneBind2.getValue1()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getValue2() == sceneBind2.getValue2()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getValue3() == sceneBind2.getValue3()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getValue4() == sceneBind2.getValue4()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getDelayTime() == sceneBind2.getDelayTime()));
        MyLogger.hzqLog().d("isDeviceGroupBindEquals-> 1111: " + (sceneBind1.getPluseData() == sceneBind2.getPluseData()));
        return StringUtil2.isSameString(sceneBind1.getSceneBindTagId(), sceneBind2.getSceneBindTagId())
                && sceneBind1.getSceneBindTag() == sceneBind2.getSceneBindTag()
                && StringUtil2.isEqualString(sceneBind1.getCommand(), sceneBind2.getCommand())
                && StringUtil2.isEqualString(sceneBind1.getThemeId(), sceneBind2.getThemeId())
                && sceneBind1.getValue1() == sceneBind2.getValue1()
                && sceneBind1.getValue2() == sceneBind2.getValue2()
                && sceneBind1.getValue3() == sceneBind2.getValue3()
                && sceneBind1.getValue4() == sceneBind2.getValue4()
                && sceneBind1.getDelayTime() == sceneBind2.getDelayTime()
                && StringUtil2.isEqualString(sceneBind1.getPluseData(), sceneBind2.getPluseData());

    }

    @Override
    public String toString() {
        // Prints the scene fields first, then appends the superclass string.
        return "SceneBind{" +
                "sceneBindId=" + sceneBindId +
                ", sceneNo=" + sceneNo +
                ", itemId=" + itemId +
                "} " + super.toString();
    }


}
