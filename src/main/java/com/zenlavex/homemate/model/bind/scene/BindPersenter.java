/*
 * Keeps the state of a linkage being edited, its outputs and conditions, in one
 * LinkageBindStatistics object and reports each change to the subclass through
 * onLinkageOutputsChanged or onLinkageConditionsChanged. To edit an output, it is first chosen
 * with selectLinkageOutput, and then setDelayTime or setAction change it. Add, set and delete
 * results come back through the three on...LinkageOutput callbacks, which update the statistics
 * and pass the result, the failures gathered so far and the existing-output list to
 * onLinkageBindResult.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

abstract class BindPersenter extends LinkageBindAction {

    public LinkageBindStatistics mLinkageBIndStatistics = new LinkageBindStatistics();
    /**
     * Set by selectLinkageOutput; setDelayTime and setAction read it without a null check, so an
     * output must be selected first.
     */
    protected LinkageOutput editingLinkageOutput;
    /**
     * 核心变量
     */
    protected LinkageOutputDao mLinkageOutputDao;
    protected LinkageConditionDao mLinkageConditionDao;


    public BindPersenter(Context context) {
        super(context);
        mLinkageOutputDao = new LinkageOutputDao();
        mLinkageConditionDao = LinkageConditionDao.getInstance();
    }

    public boolean hasEmptyAction() {
        return hasEmptyAction(mLinkageBIndStatistics);
    }

    public LinkedHashMap<String, List<LinkageOutput>> getConflictIrDevice() {
        return getConflictIrDevice(mLinkageBIndStatistics);
    }

    /**
     * The subclass is always given the whole current list, not just the outputs just added.
     */
    public void addLinkageOutputs(List<LinkageOutput> newLinkageOutputs) {
        mLinkageBIndStatistics.addBinds(newLinkageOutputs);
        callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
    }

    public void selectLinkageOutput(LinkageOutput linkageOutput) {
        editingLinkageOutput = linkageOutput;
    }

    /**
     * Returns the current outputs that have this device id; the list is empty, never null, when
     * the id is empty or nothing matches.
     */
    public List<Action> getSameDeviceLinkageOutputs(String deviceId) {
        List<Action> actionList = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
            if (linkageBinds != null && !linkageBinds.isEmpty()) {
                for (LinkageOutput linkageBind : linkageBinds) {
                    if (deviceId.equals(linkageBind.getDeviceId())) {
                        actionList.add(linkageBind);
                    }
                }
            }
        }
        return actionList;
    }

    public void setDelayTime(int delayTime) {
        // Nothing changes when the delay is the same, e.g. setting 5 on an output that already has
        // 5 fires no callback.
        if (delayTime != editingLinkageOutput.getDelayTime()) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, null, delayTime, true);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    public void setAction(Action newAction) {
        // Only a change other than the uid counts; the delay is passed as -1 and the flag as false
        // here.
        if (!Action.isActionEqualExceptUid(editingLinkageOutput, newAction)) {
            mLinkageBIndStatistics.setLinkageOutput(editingLinkageOutput, newAction, -1, false);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }

    }

    public void setConditions(List<LinkageCondition> conditions) {
        mLinkageBIndStatistics.setLinkageConditions(conditions);
        callBackLinkageConditionsChanged(mLinkageBIndStatistics.getLinkageConditions());
    }

    public void remove(LinkageOutput bind) {
        // An output not yet saved is just taken out of the list; a saved one goes through
        // deleteBinds instead, and both ways the new list is reported.
        if (isNewLinkageOutput(bind.getLinkageOutputId())) {
            mLinkageBIndStatistics.removeLinkageOutputFromList(bind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        } else {
            mLinkageBIndStatistics.deleteBinds(bind);
            callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
        }
    }

    /**
     * Looks through the deleted outputs for the first one whose device id matches, ignoring case,
     * puts it back into the current list and returns its id, or null if none matches.
     */
    public String removeDeleteLinkageOutput(Device device) {
        String id = null;
        for (LinkageOutput output : mLinkageBIndStatistics.getDeleteLinkageOutputs()) {
            if (output.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                mLinkageBIndStatistics.getLinkageOutputs().add(output);
                id = output.getLinkageOutputId();
                break;
            }
        }
        return id;
    }

    /**
     * Returns each device id once, in no fixed order, and null instead of an empty list when there
     * are no outputs.
     */
    public ArrayList<String> getSelectedDeviceIds() {
        ArrayList<String> controlledDeviceIds = null;
        Set<String> controlledDeviceIdSet = new HashSet<>();
        List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
        if (linkageBinds != null && !linkageBinds.isEmpty()) {
            for (LinkageOutput linkageBind : linkageBinds) {
                controlledDeviceIdSet.add(linkageBind.getDeviceId());
            }
            controlledDeviceIds = new ArrayList<>(controlledDeviceIdSet);
        }
        return controlledDeviceIds;
    }

    /**
     * Collects the device ids of outputs whose command is "automation control"; the result is null
     * when there are no outputs and empty when none match.
     */
    public ArrayList<String> getSelectedLinkageIds() {
        ArrayList<String> selectedLinkageIds = new ArrayList<>();
        List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
        if (linkageBinds != null && !linkageBinds.isEmpty()) {
            for (LinkageOutput linkageBind : linkageBinds) {
                if ("automation control".equals(linkageBind.getCommand())) {
                    selectedLinkageIds.add(linkageBind.getDeviceId());
                }
            }
        } else {
            selectedLinkageIds = null;
        }
        return selectedLinkageIds;
    }

    public boolean isAddNewLinkageOutput(boolean isBack) {
        return mLinkageBIndStatistics.isAddNewLinkageOutput(isBack);
    }

    public boolean isEditLinkageOutput(boolean isBack) {
        return mLinkageBIndStatistics.isEditLinkageOutput(isBack);
    }

    public boolean isDeleteLinkageOutput(boolean isBack) {
        return mLinkageBIndStatistics.isDeleteLinkageOutput(isBack);
    }


    /**
     * An output counts as new only when its id equals the empty string; a null id counts as
     * existing.
     */
    public boolean isNewLinkageOutput(String linkageOutputId) {
        return "".equals(linkageOutputId);
    }


    @Override
    public void onAddLinkageOutput(int result, LinkageBindResult linkageBindResult) {
        // The statistics are updated before the subclass is told, so it sees the failure list as
        // it is after this result.
        mLinkageBIndStatistics.addLinkageOutputSuccess(linkageBindResult);
        onLinkageBindResult(result, mLinkageBIndStatistics.getBindFailLists(), linkageBindResult.getExitList());
    }

    @Override
    public void onSetLinkageOutput(int result, LinkageBindResult linkageBindResult) {
        mLinkageBIndStatistics.modifyLinkageOutputSuccess(linkageBindResult);
        onLinkageBindResult(result, mLinkageBIndStatistics.getBindFailLists(), linkageBindResult.getExitList());
    }

    @Override
    public void onDeleteLinkageOutput(int result, LinkageBindResult linkageBindResult) {
        mLinkageBIndStatistics.deleteLinkageOutputSuccess(linkageBindResult);
        onLinkageBindResult(result, mLinkageBIndStatistics.getBindFailLists(), linkageBindResult.getExitList());
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    /**
     * Clears outputs and conditions but keeps the selected output.
     */
    public void reset() {
        MyLogger.commLog().w("reset()");
        mLinkageBIndStatistics.resetLinkageOutputs();
        mLinkageBIndStatistics.resetLinkageCondition();
    }

    protected abstract void onLinkageOutputsChanged(List<LinkageOutput> linkageBinds);

    protected abstract void onLinkageConditionsChanged(List<LinkageCondition> linkageConditions);

    protected void callBackLinkageOutputsChanged(List<LinkageOutput> linkageOutputs) {
        onLinkageOutputsChanged(linkageOutputs);
    }

    protected void callBackLinkageConditionsChanged(List<LinkageCondition> linkageConditions) {
        onLinkageConditionsChanged(linkageConditions);
    }

    public List<LinkageOutput> getCurrentLinkageOutputList() {
        return mLinkageBIndStatistics.getLinkageOutputs();
    }

    public List<LinkageCondition> getCurrentLinkageConditionList() {
        return mLinkageBIndStatistics.getLinkageConditions();
    }

    public void resetBindList() {
        MyLogger.commLog().w("resetBindList()");
        mLinkageBIndStatistics.resetBindList();
    }

    public void test() {
        // Fires onLinkageBindResult with result 1, the current failures and an empty
        // existing-output list.
        onLinkageBindResult(1, mLinkageBIndStatistics.getBindFailLists(), new ArrayList<String>());
    }

    /**
     * Gets the failures gathered in the statistics, not only those of the last request.
     */
    protected abstract void onLinkageBindResult(int result, List<BindBo> linkageFailList, List<String> exitLinkageOutputList);

    public int getTotalSuccessCount() {
        return mLinkageBIndStatistics.getTotalSuccessCount();
    }

}
