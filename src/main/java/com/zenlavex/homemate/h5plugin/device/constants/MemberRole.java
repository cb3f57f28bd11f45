/*
 * Names the three member roles, creator, manager and user, as strings.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class MemberRole {
    public static final String creatorRole = "creator";
    public static final String managerRole = "manager";
    public static final String userRole = "user";
}
