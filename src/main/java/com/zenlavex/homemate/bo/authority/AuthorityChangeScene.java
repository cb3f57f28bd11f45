/*
 * Pairs one scene number with an authorized flag, which can be reached through the public fields
 * or through the matching getters and setters.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityChangeScene {
    public String sceneNo;
    public boolean isAuthorized;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public boolean getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }


}
