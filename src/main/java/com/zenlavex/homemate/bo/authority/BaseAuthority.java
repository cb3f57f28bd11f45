package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * One entry of an authority change: the object (device, room or scene) and whether the member may
 * use it (1) or not (0). AuthorityType -1 means the entry carries no authority type.
 */
public class BaseAuthority implements Serializable {
    public String objId;
    public int isAuthorized;
    public int AuthorityType = -1;
}
