/*
 * Part of an authorization reply: the user id and the array of platform prefix ids, read-only.
 */
package com.zenlavex.homemate.model.thirdplatform.account;

import java.io.Serializable;

public class Authorization implements Serializable {
    private String[] prefixIds;
    private String userId;

    public String[] getPrefixIds() {
        return prefixIds;
    }

    public String getUserId() {
        return userId;
    }
}
