/*
 * Plain Serializable bean holding a family's id, name and the user's role type as strings; each
 * field has a getter and setter and stays null until set.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

public class JsFamily implements Serializable {
    //家庭id
    private String familyId;
    //家庭名
    private String familyName;
    //manager, creator or user
    private String type;

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * The role is free text; nothing here checks it against the values named in the field's
     * comment.
     */
    public String getType() {
        return type;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
