package com.zenlavex.homemate.bo.authority;

/**
 * A scene the member is authorized to use, as the scene authority query returns it.
 */
public class SceneAuthority extends BaseAuthority {
    public String sceneNo;

    @Override
    public String toString() {
        return "SceneAuthority{sceneNo='" + sceneNo + "', objId='" + objId + "', isAuthorized=" + isAuthorized + '}';
    }
}
