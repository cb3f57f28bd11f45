package com.zenlavex.homemate.bo.authority;

/**
 * A room the member is or is not authorized to use.
 */
public class AuthorityRoom extends BaseAuthority {
    public String roomId;
}
