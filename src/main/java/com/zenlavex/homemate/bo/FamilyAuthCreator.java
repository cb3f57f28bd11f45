/*
 * Pairs an integer count with one FamilyMember, which is stored in a field named user though its
 * accessors say familyMember.
 */
package com.zenlavex.homemate.bo;

public class FamilyAuthCreator extends BaseBo {
    private int count;
    private FamilyMember user;

    public int getCount() {
        return count;
    }

    public FamilyMember getFamilyMember() {
        return user;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFamilyMember(FamilyMember familyMember) {
        this.user = familyMember;
    }
}
