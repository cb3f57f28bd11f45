/*
 * Declares the view and presenter interfaces for picking family members' user terminals as linkage
 * conditions. The presenter queries or deselects a member's terminal and saves or deletes
 * conditions. The view receives refreshed member and terminal lists, query results, a family
 * address and the finished conditions.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.base.BaseView;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.model.user.UserTerminal;

import java.util.List;

public class LinkageSelectFamilyMemberTerminalContract {

    public interface LinkageSelectFamilyMemberTerminalView extends BaseView {
        void onRefreshData(List<FamilyMember> familyUsers, List<UserTerminal> userTerminals, boolean force);

        void onQueryFamilyUserResult(int queryResult, List<FamilyMember> familyUsers);

        void onShowFamilyAddress(String address);

        void onQueryUserTerminalsResult(UserTerminal userTerminal,int result);

        void onFinishSelectUserTerminal(List<LinkageCondition> linkageConditions);
    }

    public interface ILinkageSelectFamilyMemberTerminalPresenter extends BasePresenter {
        void queryUserTerminal(FamilyMember familyUser);

        void notselectUserTerminal(FamilyMember familyUser);

        /**
         * Takes no arguments, so the conditions to save must come from state the presenter holds,
         * built up by the query and deselect calls above.
         */
        void saveLinkageCondition();
        
        void deleteCondition();
    }
}
