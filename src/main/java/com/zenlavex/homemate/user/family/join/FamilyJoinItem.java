/*
 * Pairs a Family with a flag saying whether the current user already belongs to it. The search
 * screen fills it, and JoinFamilyAdapter reads it.
 */
package com.zenlavex.homemate.user.family.join;

import com.zenlavex.homemate.bo.Family;

/**
 * 加入家庭列表数据类
 */
public class FamilyJoinItem {
    private Family family;
    private boolean isJoined;//是否已加入

    public Family getFamily() {
        return family;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
