/*
 * Declares both sides of the family member linkage screen. The presenter edits which member
 * terminals are selected and builds conditions from that selection. The view receives loaded
 * members, terminal query results, the family address, the redrawn member and terminal lists, and
 * the finished condition list.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.List;

public class FamilyMemberContract {

    public interface FamilyMemberPresenter extends BaseMarker {

        void removeMember(FamilyMember member);

        void deleteMember(FamilyMember member);

        void clearSelection();

        /**
         * 设置条件
         */
        void buildConditions(int logicRelation, String logicId);
    }

    public interface FamilyMemberView extends DataMarker {

        void onFamilyMembersLoaded(int result, List<FamilyMember> list);

        void onUserTerminalResult(UserTerminal userTerminal, int result);

        void showFamilyAddress(String address);


        /**
         * Redraws both lists. The presenter passes hasTerminalSelection unchanged on every call;
         * it tells whether the edited conditions already held terminal choices.
         */
        void showMembersAndTerminals(List<FamilyMember> familyMembers,
                                     List<UserTerminal> selectedUserTerminals,
                                     boolean hasTerminalSelection);

        /**
         * 添加或编辑完成后通知调用方完成相关处理
         *
         * @param linkageConditions 编辑完成的条件列表
         */
        void showConditions(List<LinkageCondition> linkageConditions);
    }
}
