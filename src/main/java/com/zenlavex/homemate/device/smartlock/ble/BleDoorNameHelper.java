/*
 * Builds default display names for lock passwords and fingerprints from string resources, and
 * picks the name that is sent to the lock for a family member. Every method is static and reads
 * its strings through the application context.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 蓝牙门锁默认名称处理类
 */
public class BleDoorNameHelper {

    public static String getDefaultPwdName(int authorizedId){
        String defaultName ="";
        // Id 1 gets the emergency-password title. Every other id, including 0 or a negative id,
        // gets the common-password title with no number.
        if(authorizedId==1){
            defaultName = ViHomeProApp.getContext().getString(R.string.title_emergency_password);
        }else{
            defaultName = ViHomeProApp.getContext().getString(R.string.title_common_password);
        }
        return defaultName;
    }

    public static String getDefaultFingerName(int authorizedId){
        String defaultName ="";
        if(authorizedId==3){
            defaultName = ViHomeProApp.getContext().getString(R.string.title_emergency_finger);
        }else{
            // The shown number is the id plus one, so id 0 gives the common-finger title followed
            // by 1. The parentheses make this an addition rather than string concatenation.
            defaultName = ViHomeProApp.getContext().getString(R.string.title_common_finger)+ (authorizedId+1);
        }
        return defaultName;
    }

    /**
     * 获取用户名
     */
    public static String getUserName(FamilyMember familyUser) {
        return FamilyMember.getHomeMateFamilyMemberName(familyUser);
    }

    /**
     * 给锁端的用户名，依次取电话号码、邮箱、用户名中第一个不为空的
     */
    public static String getUserNameInLock(FamilyMember familyUser) {
        String userName = "";
        // A null member yields an empty string instead of an exception.
        if (familyUser == null)
            return userName;
        if (!StringUtil.isEmpty(familyUser.getPhone())){
            userName = familyUser.getPhone();
        } else if (!StringUtil.isEmpty(familyUser.getEmail())){
            userName = familyUser.getEmail();
        } else if (!StringUtil.isEmpty(familyUser.getUserName())){
            userName = familyUser.getUserName();
        }else{
            userName="";
        }
        return userName;
    }
}
