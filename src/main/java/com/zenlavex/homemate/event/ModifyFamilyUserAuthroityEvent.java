/*
 * Extends BaseEvent with an authority type and three lists: rooms, changed devices as
 * AuthorityItem entries and changed scenes as AuthorityStatus entries. The lists start null and
 * are filled through setters after construction. authroityType can only be set by the
 * four-argument constructor and has no setter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityStatus;

import java.util.List;

public class ModifyFamilyUserAuthroityEvent extends BaseEvent {

    private int authroityType;
    private List<AuthorityRoom> authorityRoomList;
    private List<AuthorityItem> changeDeviceList;
    private List<AuthorityStatus> changeSceneList;

    /**
     * Returns the list as set, or null if setChangeDeviceList was never called.
     */
    public List<AuthorityItem> getChangeDeviceList() {
        return changeDeviceList;
    }

    public List<AuthorityStatus> getChangeSceneList() {
        return changeSceneList;
    }

    public void setChangeDeviceList(List<AuthorityItem> changeDeviceList) {
        this.changeDeviceList = changeDeviceList;
    }

    public void setChangeSceneList(List<AuthorityStatus> changeSceneList) {
        this.changeSceneList = changeSceneList;
    }

    /**
     * Leaves authroityType at 0, which getAuthroityType then returns.
     */
    public ModifyFamilyUserAuthroityEvent(int commond, long sessionId, int status) {
        super(commond, sessionId, status);
    }

    public ModifyFamilyUserAuthroityEvent(int commond, long sessionId, int status, int authroityType) {
        super(commond, sessionId, status);
        this.authroityType = authroityType;
    }

    public int getAuthroityType() {
        return authroityType;
    }

    public List<AuthorityRoom> getAuthorityRoomList() {
        return authorityRoomList;
    }

    public void setAuthorityRoomList(List<AuthorityRoom> authorityRoomList) {
        this.authorityRoomList = authorityRoomList;
    }
}
