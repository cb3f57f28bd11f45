package com.zenlavex.homemate.device.smartlock.v2;

/**
 * Header row of the lock member list: the member group that follows it
 * (1 administrators, 2 normal users, 3 emergency users).
 */
public class UserTypeSection {
    private final int userType;

    public UserTypeSection(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }
}
