/*
 * Plain data holder for one third-party platform entry: client id, company, flag, login argument
 * URL, logo URL, and skill name, number and profile. It has only getters and setters, with no
 * validation or derived values. Compared with ThirdPlatList, it adds company, skill number and
 * skill profile, and has no device count, ordering or Serializable support.
 */
package com.zenlavex.homemate.user.thirdplatform.bean;

public class ThirdPlatInfo {

    private String clientId;

    private String company;

    /**
     * An int, so it is 0 until set.
     */
    private int flag;

    private String loginArgUrl;

    private String logoUrl;

    private String skillName;

    private String skillNo;

    private String skillProfile;

    public String getClientId() {
        return clientId;
    }

    public String getCompany() {
        return company;
    }

    public int getFlag() {
        return flag;
    }

    public String getLoginArgUrl() {
        return loginArgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getSkillNo() {
        return skillNo;
    }

    public String getSkillProfile() {
        return skillProfile;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLoginArgUrl(String loginArgUrl) {
        this.loginArgUrl = loginArgUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setSkillNo(String skillNo) {
        this.skillNo = skillNo;
    }

    public void setSkillProfile(String skillProfile) {
        this.skillProfile = skillProfile;
    }
}
