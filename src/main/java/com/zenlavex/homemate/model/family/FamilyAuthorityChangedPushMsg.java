/*
 * Push message reporting that a user's authority in a family has changed. processData reads
 * familyId, familyName and userType from the payload. It records the user type already stored for
 * that family and then writes the new type through FamilyDao. It reacts only when the changed
 * family is the current family: user type 1 triggers a family info request, and any other type
 * posts a home refresh and restarts the login service. The message key joins the info type and the
 * family id, so pushes for the same family share one key.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description : 家庭权限修改推送 : 某个家庭权限修改，包括数据家庭及用户类型
 */
public class FamilyAuthorityChangedPushMsg extends InfoPushMsg implements Serializable {
    private String dataFamilyId;//数据所在的家庭id
    private String curFamilyId;//当前家庭id
    private String familyName;
    private int userType;//修改后的用户类型
    /**
     * Read from the stored family before updateUserType overwrites it, so it holds the type before
     * the change; it stays 0 if that family is not stored.
     */
    private int curUserType;//当前变化的用户类型

    public FamilyAuthorityChangedPushMsg() {
    }

    @Override
    public String getCurFamilyId() {
        return curFamilyId;
    }

    public int getCurUserType() {
        return curUserType;
    }

    public String getDataFamilyId() {
        return dataFamilyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String getMsgKey() {
        // For example, info type 7 with family id "f1" gives the key "7_f1".
        return getInfoType() + "_" + getDataFamilyId();
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public boolean isSameFamily() {
        // Compares the family current at processing time with the family named in the payload.
        return isSameFamily(getCurFamilyId(), getDataFamilyId());
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonData = getJsonObjectData();
        if (jsonData != null) {
            Context context = ViHomeApplication.getContext();
            setDataFamilyId(jsonData.optString("familyId"));
            setFamilyName(jsonData.optString("familyName"));
            // A missing userType becomes -1, which is not 1, so a same-family push with no type
            // takes the refresh-and-login branch.
            setUserType(jsonData.optInt("userType", -1));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            // Must be set before isSameFamily is called below, because that check reads it.
            setCurFamilyId(FamilyHelper.getCurrentFamilyId());

            // The lookup has to come before the update on the next step, or curUserType would pick
            // up the new value.
            Family family = FamilyDao.getInstance().getByFamilyId(getDataFamilyId());
            if (family != null) {
                curUserType = family.getUserType();
            }
            FamilyDao.getInstance().updateUserType(getDataFamilyId(), getUserType());
            if (isSameFamily()) {
                if (getUserType() == 1) {
                    AppUtils.requestFamilyInfo(ViHomeApplication.getAppContext());
                } else {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    // The push class's simple name is passed to the login service as the trigger.
                    BroadcastNotifier.startLoginService(context, LoginParam.getCurrentLoginServerParam(context), FamilyAuthorityChangedPushMsg.class.getSimpleName());
                }
            } else {
                MyLogger.kLog().w("Not the same family,only query user family info.");
            }
            // The dialog flags are set whether or not the family matched.
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            closeSameMessageView();
        }
    }

    @Override
    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    public void setCurUserType(int curUserType) {
        this.curUserType = curUserType;
    }

    public void setDataFamilyId(String dataFamilyId) {
        this.dataFamilyId = dataFamilyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "FamilyAuthorityChangedPushMsg{" +
                "dataFamilyId='" + dataFamilyId + "'" +
                "curFamilyId='" + curFamilyId + '\'' +
                ",familyName='" + familyName + '\'' +
                ",userType='" + userType + '\'' +
                ",curUserType='" + curUserType + "'" +
                log() +
                "} ";
    }
}
