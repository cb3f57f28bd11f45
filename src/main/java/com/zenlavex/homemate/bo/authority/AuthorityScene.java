package com.zenlavex.homemate.bo.authority;

/**
 * A scene the member is or is not authorized to use.
 */
public class AuthorityScene extends BaseAuthority {
    public String sceneNo;
}
