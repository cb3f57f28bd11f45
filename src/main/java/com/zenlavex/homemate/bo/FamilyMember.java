/*
 * Holds one member's link to a family: ids, contact details, nickname, avatar path and several
 * integer codes, with plain accessors. getHomeMateFamilyMemberName picks a display name by trying
 * the nickname, then the inherited getUserName, then phone, then email, masking the last two
 * through StringUtil2 when asked. validPath turns a stored avatar path into a full URL, and
 * isServiceProviderUser reads registerType.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class FamilyMember extends BaseBo {

    private static final long serialVersionUID = -244788559603002074L;

    public transient static final String FAMILY_USER_ID = "familyUserId";
    private String familyUserId;

    private String familyId;

    /**
     * A list of family ids beside the single familyId; the getter and setter hand the same list
     * reference back and forth.
     */
    private List<String> familyIds;

    private String userId;

    public transient static final String USER_TYPE = "userType";
    private int userType;

    public transient static final String EMAIL = "email";
    private String email;

    public transient static final String PHONE = "phone";
    private String phone;

    public transient static final String PATH = "path";
    private String path;

    private int count;

    public transient static final String NICKNAME_INFAMILY = "nicknameInFamily";
    private String nicknameInFamily;

    public transient static final String REGISTER_TYPE = "registerType";
    private int registerType;

    public transient static final String CREATOR = "creator";
    private String creator;

    private String checkTime;

    private int day;

    /**
     * familyMember must be non-null. Only the first element of isHideData is read; a null or empty
     * varargs array means no masking. The first non-empty of nickname, user name, phone and email
     * wins, so a member with both a phone and an email shows the phone.
     */
    public static String getHomeMateFamilyMemberName(FamilyMember familyMember, boolean... isHideData) {
        boolean isHide = false;
        if (isHideData != null && isHideData.length > 0) {
            isHide = isHideData[0];
        }
        if (!StringUtil2.isEmpty(familyMember.getNicknameInFamily())) {
            return familyMember.getNicknameInFamily();
        } else if (!StringUtil2.isEmpty(familyMember.getUserName())) {
            return familyMember.getUserName();
        } else if (!StringUtil2.isEmpty(familyMember.getPhone())) {
            String phone = familyMember.getPhone();
            // Masking applies only to phone and email; a nickname or user name is always returned
            // as stored.
            if (isHide) {
                phone = StringUtil2.hidePhone(phone);
            }
            return phone;
        } else if (!StringUtil2.isEmpty(familyMember.getEmail())) {
            String email = familyMember.getEmail();
            if (isHide) {
                email = StringUtil2.hideEmail(email);
            }
            return email;
        } else {
            // When all four sources are empty the member is logged as a warning and "" is returned
            // rather than null.
            MyLogger.kLog().w("获取不到家庭成员名称。" + familyMember);
            return "";
        }
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getCount() {
        return count;
    }

    public String getCreator() {
        return creator;
    }

    public int getDay() {
        return day;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public List<String> getFamilyIds() {
        return familyIds;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }

    public String getNicknameInFamily() {
        return nicknameInFamily;
    }

    public String getPath() {
        return path;
    }

    public String getPhone() {
        return phone;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * True only when registerType equals -4; any other code, including the default 0, gives false.
     */
    public boolean isServiceProviderUser() {
        return registerType == -4;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyIds(List<String> familyIds) {
        this.familyIds = familyIds;
    }

    public void setFamilyUserId(String familyUserId) {
        this.familyUserId = familyUserId;
    }

    public void setNicknameInFamily(String nicknameInFamily) {
        this.nicknameInFamily = nicknameInFamily;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Prints only the identity and contact fields; path, count, creator, checkTime, day and
     * familyIds are left out.
     */
    @Override
    public String toString() {
        return "FamilyMember{" +
                "familyUserId='" + familyUserId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType=" + userType +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", nicknameInFamily='" + nicknameInFamily + '\'' +
                ", registerType='" + registerType + '\'' +
                '}';
    }

    public String validPath() {
        String url;
        if (path.startsWith("http")) {
            url = path;
        } else {
            url = "http://headphotos.example/" + path;
        }
        return url;
    }
}
