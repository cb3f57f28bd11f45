/*
 * Pairs an object id with an authorized flag. Its flag accessors are isAuthorized and
 * setAuthorized, not getIsAuthorized and setIsAuthorized.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityChangeUser {
    public String objId;
    public boolean isAuthorized;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }
}
