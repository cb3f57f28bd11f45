/*
 * Serializable holder for five string keys related to ads, with a getter and setter for each and
 * no other logic.
 */
package com.zenlavex.homemate.common.ad;

import java.io.Serializable;

/**
 * 广告相关字段
 */
public class AdInfoBean implements Serializable {
    /**
     * Every field stays null until its setter runs, and no getter supplies a fallback.
     */
    private String colorLifeAuthKey;
    private String launchAdKey;
    private String storeKey;
    private String taobaoAppKey;
    /**
     *我的页面广告URI
     */
    private String meAdKey;

    public String getColorLifeAuthKey() {
        return colorLifeAuthKey;
    }

    public String getLaunchAdKey() {
        return launchAdKey;
    }

    public String getMeAdKey() {
        return meAdKey;
    }

    public String getStoreKey() {
        return storeKey;
    }

    public String getTaobaoAppKey() {
        return taobaoAppKey;
    }

    public void setColorLifeAuthKey(String colorLifeAuthKey) {
        this.colorLifeAuthKey = colorLifeAuthKey;
    }

    public void setLaunchAdKey(String launchAdKey) {
        this.launchAdKey = launchAdKey;
    }

    public void setMeAdKey(String meAdKey) {
        this.meAdKey = meAdKey;
    }

    public void setStoreKey(String storeKey) {
        this.storeKey = storeKey;
    }

    public void setTaobaoAppKey(String taobaoAppKey) {
        this.taobaoAppKey = taobaoAppKey;
    }
}
