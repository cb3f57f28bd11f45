/*
 * Serializable entry for one third-party platform, holding its bind flag, logo, skill name, login
 * argument URL and device count. Its natural ordering looks only at the flag.
 */
package com.zenlavex.homemate.user.thirdplatform.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ThirdPlatList implements Serializable, Comparable<ThirdPlatList> {
    /**
     * Values stored in flag. ThirdPlatAdapter treats any value other than FLAG_BIND as unbound.
     */
    public static final int FLAG_BIND = 0;
    public static final int FLAG_UN_BIND = 1;
    private String clientId;
    private int flag;
    private String loginArgUrl;
    private String logoUrl;
    private String skillName;

    /**
     * 第3方平台的设备个数
     */
    private int totalSize;

    public String getClientId() {
        return clientId;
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

    public int getTotalSize() {
        return totalSize;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public int compareTo(@NonNull ThirdPlatList o) {
        if (o.getFlag() > this.getFlag()){
            return -1;
        }else if (o.getFlag() == this.getFlag()){
            return 0;
        }else {
            return 1;
        }
    }
}
