/*
 * Records whether a hub in a family is online as an int flag. It keeps its own uid field behind
 * the overridden getUid and setUid, so those calls read and write this class's field.
 */
package com.zenlavex.homemate.bo;

/**
 * 保存主机的在线状态
 */
public class HubOnline extends BaseBo {

    public static final transient String ONLINE = "online";


    private String familyId;
    private int online;
    private String uid;


    public String getFamilyId() {
        return familyId;
    }

    public int getOnline() {
        return online;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }
}
