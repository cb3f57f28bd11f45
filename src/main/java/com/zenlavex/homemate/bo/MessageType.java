/*
 * Holds a family id, an int type and a string type id as a mutable BaseBo bean whose accessors
 * read and write the fields directly, without checks.
 */
package com.zenlavex.homemate.bo;

public class MessageType extends BaseBo {
    private String familyId;
    private int type;
    private String typeId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
