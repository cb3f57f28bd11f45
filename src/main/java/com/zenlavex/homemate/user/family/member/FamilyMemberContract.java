/*
 * Pairs the family member view, which receives member lists, with a presenter that builds the
 * query, requests a family's members, stops requests and loads cached members.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.FamilyMember;

import java.util.List;

public interface FamilyMemberContract {

    interface View2 extends UiView {
        void showFamilyMembers(List<FamilyMember> familyMember);
    }

    interface Presenter extends BaseMarker {

        void loadFamilyMembers();


        void requestFamilyMembers(String familyId);

        void stopRequests();

        void loadCachedMembers(String familyId);
    }
}
