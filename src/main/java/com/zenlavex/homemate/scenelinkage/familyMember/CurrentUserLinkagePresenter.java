/*
 * Builds linkage conditions for the signed-in user of the current family without a list screen,
 * and hands them to a LinkageConditionListener. The constructor gives the existing conditions and
 * a one-element member list to a FamilyMemberPresenterImpl, which uses this object as its view,
 * then calls deleteMember on that member. When onUserTerminalResult reports success, the member's
 * terminals are applied and buildConditions runs, and its output comes back through
 * showConditions. The success path and the failure path both end in notifyListener, which drops
 * the call while no listener is set, so setListener has to come before those callbacks.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Context;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentUserLinkagePresenter implements FamilyMemberContract.FamilyMemberView {

    private FamilyMember member;
    private FamilyMemberPresenterImpl presenter;
    private LinkageConditionListener listener;
    private int conditionType = -1;
    private int priorityLevel;
    private String conditionRelation;
    public Context context;
    private boolean isCreateTask;

    public CurrentUserLinkagePresenter(boolean isCreateTask, int conditionType,
                                       int priorityLevel, String conditionRelation,
                                       List<LinkageCondition> linkageConditions) {
        // The application context is used because this object is not tied to any Activity.
        this.context = ViHomeProApp.getAppContext();
        this.isCreateTask = isCreateTask;
        this.conditionType = conditionType;
        this.priorityLevel = priorityLevel;
        this.conditionRelation = conditionRelation;
        presenter = new FamilyMemberPresenterImpl(context, this, conditionType);
        presenter.loadLinkageConditions(linkageConditions);
        String familyId = FamilyPrefs.getCurrentFamilyId();
        String userId = UserAccountPreferences.getCurrentUserId(context);
        // The member whose terminals are resolved below, found from the current family id and the
        // current user id.
        member = FamilyMemberDao.getInstance().findActiveMember(familyId, userId);
        List<FamilyMember> familyMembers = new ArrayList<>();
        familyMembers.add(member);
        presenter.setFamilyMembers(familyMembers);
        // The list activity makes this same call when a member row is tapped, then waits for
        // onUserTerminalResult, which is where this object continues.
        presenter.deleteMember(member);
    }

    private void notifyListener(boolean isCreateTask, int conditionType, int priorityLevel, List<LinkageCondition> conditions) {
        if (listener != null) {
            listener.onConditionsChanged(isCreateTask, conditionType, priorityLevel, conditions);
        }
    }

    /**
     * The member list, the address and the row rendering have no effect here, since this object
     * draws nothing.
     */
    @Override
    public void onFamilyMembersLoaded(int result, List<FamilyMember> users) {

    }

    @Override
    public void onUserTerminalResult(UserTerminal userTerminal, int result) {
        // A result of 0 means success, and any other value is an error code.
        if (result == 0) {
            List<TerminalInfo> terminalInfos = userTerminal.getTerminalInfos();
            presenter.updateMemberTerminals(member, terminalInfos);
            presenter.buildConditions(priorityLevel, conditionRelation);
        } else {
            // On failure the error code travels in the priorityLevel argument and the conditions
            // are null.
            notifyListener(isCreateTask, conditionType, result, null);
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void showConditions(List<LinkageCondition> conditions) {
        // Success always passes 0 in the priorityLevel argument, not the stored priorityLevel
        // field.
        notifyListener(isCreateTask, conditionType, 0, conditions);
    }

    @Override
    public void showFamilyAddress(String address) {

    }

    public void setListener(LinkageConditionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showMembersAndTerminals(List<FamilyMember> familyMembers, List<UserTerminal> userTerminals, boolean showDeleteView) {

    }
}
