/*
 * Push message sent when a member is removed from a family or leaves it. processData copies the
 * family id, user id and family name from the payload and sets the activity targets. It chooses
 * the dialog activity by info type: 33 gets the deleted-from-family dialog and 34 gets the
 * quit-family dialog.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description : 家庭成员被删除推送消息 (被家庭删除 33，退出家庭 34)
 */
public class FamilyDeletedPushMsg extends InfoPushMsg implements Serializable {

    private String delFamilyId;
    private String delUserId;
    private String delFamilyName;

    public String getDelFamilyId() {
        return delFamilyId;
    }

    public String getDelFamilyName() {
        return delFamilyName;
    }

    public String getDelUserId() {
        return delUserId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonData = getJsonObjectData();
        if (jsonData != null) {
            // optString gives "" for absent keys, so after processing these fields are empty
            // rather than null; they stay null only if the payload itself is missing.
            setDelFamilyId(jsonData.optString("familyId"));
            setDelUserId(jsonData.optString("userId"));
            setDelFamilyName(jsonData.optString("familyName"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // For any other info type no dialog activity is set here, and the value left by the
            // base processing stays.
            if(getInfoType()==33){
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity");
            }else if(getInfoType()==34){
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.QuitFamilyDialogActivity");
            }
        }
    }

    public void setDelFamilyId(String delFamilyId) {
        this.delFamilyId = delFamilyId;
    }

    public void setDelFamilyName(String delFamilyName) {
        this.delFamilyName = delFamilyName;
    }

    public void setDelUserId(String delUserId) {
        this.delUserId = delUserId;
    }

    @Override
    public String toString() {
        return "FamilyDeletedPushMsg{" +
                "delFamilyId='" + delFamilyId + '\'' +
                ", delUserId='" + delUserId + '\'' +
                ", delFamilyName='" + delFamilyName + "'" +
                log() +
                "} ";
    }
}
