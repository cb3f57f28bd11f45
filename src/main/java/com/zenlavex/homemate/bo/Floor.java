/*
 * Carries one floor record as a mutable bean on top of BaseBo: ids for the floor and for the
 * family and user it is tied to, a display name, an ordering number and a default flag. Every
 * getter returns its field as stored, and every setter writes its argument without checks.
 */
package com.zenlavex.homemate.bo;

public class Floor extends BaseBo {
    private String floorId;
    private int sequence;
    private String floorName;
    private String familyId;
    private String userId;
    /**
     * Kept as an int, not a boolean, so any value stored here comes back unchanged.
     */
    private int isDefaultFloor;

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsDefaultFloor() {
        return isDefaultFloor;
    }

    public void setIsDefaultFloor(int isDefaultFloor) {
        this.isDefaultFloor = isDefaultFloor;
    }
}
