/*
 * Push message carrying the reply to a family invitation. processData fills the join family id,
 * family name, join code, invite id and result from the payload. getMsgKey returns familyInviteId
 * for info types 32, 76, 77 and 78 and familyJoinId for every other type. Unlike the other family
 * pushes here, its dialog is not shown after entering the app, only while inside it.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description : 回复邀请
 */
public class FamilyInviteResponsePushMsg extends InfoPushMsg implements Serializable {
    public static final transient String FAMILY_JOIN_ID = "familyJoinId";
    public static final transient String RESULT = "result";
    private static final long serialVersionUID = -8661791629711030737L;
    /**
     * 邀请码
     */
    private String familyJoinId;
    /**
     * 同意/拒绝
     */
    private int result;

    /**
     * Set by processData from the payload; used as the message key for the invite-id types.
     */
    private String familyInviteId;
    /**
     * 【同意加入】填所属家庭的信息
     * 【邀请他人】表示被邀请说属的家庭
     */
    private String joinFamilyId;
    private String familyName;

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getJoinFamilyId() {
        return joinFamilyId;
    }

    @Override
    public String getMsgKey() {
        // For example, type 76 with familyInviteId "i3" gives the key "i3"; any other type gives
        // familyJoinId.
        if (getInfoType() == 32
                || getInfoType() == 76
                || getInfoType() == 77
                || getInfoType() == 78) {
            return getFamilyInviteId();
        }
        return getFamilyJoinId();
    }

    public int getResult() {
        return result;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonData = getJsonObjectData();
        if (jsonData != null) {
            // The payload "familyId" is stored as joinFamilyId, not as the inherited family id.
            setJoinFamilyId(jsonData.optString("familyId"));
            setFamilyName(jsonData.optString("familyName"));
            setFamilyJoinId(jsonData.optString("familyJoinId"));
            setFamilyInviteId(jsonData.optString("familyInviteId"));
            // A missing result becomes -1, so it can be told apart from a real 0.
            setResult(jsonData.optInt("result", -1));
            setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            // False here, so the dialog is shown only while the app is already in use.
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
        }
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setJoinFamilyId(String joinFamilyId) {
        this.joinFamilyId = joinFamilyId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "FamilyInvitePushMsg{" +
                "familyJoinId='" + familyJoinId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyId='" + joinFamilyId + '\'' +
                ", result='" + result + "'" +
                log() +
                "} ";
    }
}
