/*
 * Keeps a linkage's edited outputs and conditions in the shared SceneBindData linkageBind, with
 * queries and edits over it. Each edit changes linkageBind and then calls onOutputsChanged or
 * onConditionsChanged, which forward to the abstract onOutputsUpdated and onConditionsUpdated.
 * setLinkageOutput must come before updateCurrentAction or setDelayTime, because both edit that
 * output. The binder result overrides fold each result into linkageBind and report the rebuilt
 * bind items through onBindResult.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.bind.scene.AbstractSceneBinder;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindData;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

abstract class LinkageEditorBase extends AbstractSceneBinder {
    protected LinkageOutputDao linkageOutputDao;
    protected LinkageConditionDao linkageConditionDao;
    /**
     * Public and shared, so subclasses and callers read and change it directly.
     */
    public SceneBindData linkageBind;

    /**
     * Null until setLinkageOutput is called, and setDelayTime reads its delay directly.
     */
    protected LinkageOutput currentOutput;

    public LinkageEditorBase(Context context) {
        super(context);
        linkageBind = new SceneBindData();
        // Each editor gets its own output DAO, while the condition DAO is the shared instance.
        linkageOutputDao = new LinkageOutputDao();
        linkageConditionDao = LinkageConditionDao.getInstance();
    }

    /**
     * Device ids must match exactly, including case. Returns a new list, which is empty for an
     * empty id or when there are no added outputs. LinkageOutput items are used as Actions here.
     */
    public List<Action> getActionsByDeviceId(String deviceId) {
        List<Action> emptyList = new ArrayList<>();
        if (StringUtil2.isEmpty(deviceId)) {
            return emptyList;
        }
        List<LinkageOutput> outputItemList = linkageBind.getAddedOutputs();
        if (outputItemList == null || outputItemList.isEmpty()) {
            return emptyList;
        }
        for (Action action : outputItemList) {
            if (deviceId.equals(action.getDeviceId())) {
                emptyList.add(action);
            }
        }
        return emptyList;
    }


    public ArrayList<String> getDeviceIds() {
        // Returns null rather than an empty list when nothing is added. The set drops duplicate
        // ids, and its order does not follow the outputs.
        Set<String> deviceIdSet = new HashSet<>();
        List<LinkageOutput> actions = linkageBind.getAddedOutputs();
        if (actions == null || actions.isEmpty()) {
            return null;
        }
        for (LinkageOutput action : actions) {
            deviceIdSet.add(action.getDeviceId());
        }
        return new ArrayList<>(deviceIdSet);
    }

    /**
     * 获取设备列表中的自动化联动设备列表
     */
    public ArrayList<String> getAutomationControlDeviceIds() {
        // Returns null when nothing is added, but an empty list when outputs exist and none has
        // the "automation control" command. Duplicate device ids are kept.
        ArrayList<String> deviceIds = new ArrayList<>();
        List<LinkageOutput> actions = linkageBind.getAddedOutputs();
        if (actions == null || actions.isEmpty()) {
            return null;
        }
        for (LinkageOutput action : actions) {
            if ("automation control".equals(action.getCommand())) {
                deviceIds.add(action.getDeviceId());
            }
        }
        return deviceIds;
    }

    public int getOutputCount() {
        return linkageBind.getBindCount();
    }


    public boolean isSaveAllowed() {
        return !hasEmptyCommands(linkageBind);
    }


    public boolean checkAddChanges(boolean flag) {
        return linkageBind.hasAddChanges(flag);
    }


    public boolean checkModifyChanges(boolean flag) {
        return linkageBind.hasModifyChanges(flag);
    }


    public boolean checkDeleteChanges(boolean flag) {
        return linkageBind.hasDeleteChanges(flag);
    }

    public boolean isEmptyId(String id) {
        // Only the empty string counts as empty, so a null id does not.
        return "".equals(id);
    }

    public void saveOutput(LinkageOutput output) {
        // An empty id goes through addOutputItem, and any other id, null included, goes through
        // addOutput. Both paths then notify with the added outputs.
        if (isEmptyId(output.getLinkageOutputId())) {
            linkageBind.addOutputItem(output);
            onOutputsChanged(linkageBind.getAddedOutputs());
        } else {
            linkageBind.addOutput(output);
            onOutputsChanged(linkageBind.getAddedOutputs());
        }
    }

    /**
     * 将该设备已删除的输出重新加入输出列表，返回其id
     */
    public String addOutputFromDevice(Device device) {
        // Moves the first deleted output for the device, compared case-insensitively, back to the
        // added list and notifies. The return right after the removal ends the loop before it
        // could advance over the changed list. Returns null when nothing matches.
        for (LinkageOutput output : linkageBind.getDeletedOutputs()) {
            if (output.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                linkageBind.getDeletedOutputs().remove(output);
                linkageBind.getAddedOutputs().add(output);
                onOutputsChanged(linkageBind.getAddedOutputs());
                return output.getLinkageOutputId();
            }
        }
        return null;
    }

    public void resetAll() {
        MyLogger.commLog().w("reset()");
        linkageBind.resetOutputs();
        linkageBind.resetConditions();
    }

    public void clearBindList() {
        MyLogger.commLog().w("resetBindList()");
        linkageBind.resetSceneBindList2();
    }

    /**
     * {@link #updateCurrentAction(Action)}
     * {@link #setDelayTime(int)}
     */
    public void setLinkageOutput(LinkageOutput output) {
        this.currentOutput = output;
    }

    /**
     * 更新数据前必须设置{@link #setLinkageOutput(LinkageOutput)}。
     */
    public void updateCurrentAction(Action action) {
        // An action equal to the current one apart from uid is a no-op. Otherwise -1 and false are
        // passed as the delay arguments, the reverse of setDelayTime, which passes a null action
        // with true.
        boolean sameAction = Action.isActionEqualExceptUid(currentOutput, action);
        if (sameAction) {
            return;
        }
        linkageBind.updateOutputData(currentOutput, action, -1, false);
        onOutputsChanged(linkageBind.getAddedOutputs());
    }

    public void setConditions(List<LinkageCondition> conditions) {
        linkageBind.setConditions(conditions);
        onConditionsChanged(linkageBind.getAddedConditions());
    }

    /**
     * 更新数据前必须设置{@link #setLinkageOutput(LinkageOutput)}。
     *
     * @see #updateCurrentAction(Action)
     */
    public void setDelayTime(int delayTime) {
        // An unchanged delay returns early and makes no callback.
        if (delayTime == currentOutput.getDelayTime()) {
            return;
        }
        linkageBind.updateOutputData(currentOutput, null, delayTime, true);
        onOutputsChanged(linkageBind.getAddedOutputs());
    }


    public void startBinding() {
        // Reports success code 1 at once, with the current bind items, an empty exit list and a
        // null result.
        List<SceneBindInfo> bindList = linkageBind.buildBindItems();
        int successCode = 1;
        onBindResult(successCode, bindList, new ArrayList<>(), null);
    }

    @Override
    public void onAddLinkageResult2(int resultCode, LinkageBindResult result) {
        // The result must be non-null here, since its exit list is read. The delete and set
        // overrides below rely on the same rule.
        linkageBind.updateFromAddResult(result);
        onBindResult(resultCode, linkageBind.buildBindItems(), result.getExitList(), result);
    }

    @Override
    public void onDeleteLinkageResult(int resultCode, LinkageBindResult result) {
        linkageBind.updateFromDeleteResult(result);
        onBindResult(resultCode, linkageBind.buildBindItems(), result.getExitList(), result);
    }


    @Override
    protected void finishBind() {
        super.finishBind();
    }


    @Override
    public void onSetLinkageResult2(int resultCode, LinkageBindResult result) {
        linkageBind.updateFromBindResult(result);
        onBindResult(resultCode, linkageBind.buildBindItems(), result.getExitList(), result);
    }

    /**
     * 直接设置输出列表
     */
    public void setOutputs(List<LinkageOutput> outputs) {
        // Replaces the whole output set through setAll, then notifies.
        linkageBind.setAll(outputs);
        onOutputsChanged(linkageBind.getAddedOutputs());
    }

    /**
     * 绑定结果
     */
    protected abstract void onBindResult(int resultCode, List<SceneBindInfo> items, List<String> exitList,
                                         LinkageBindResult result);

    protected abstract void onConditionsUpdated(List<LinkageCondition> conditionItems);

    /**
     * @see #onOutputsChanged(List)
     */
    protected abstract void onOutputsUpdated(List<LinkageOutput> outputItems);

    /**
     * Subclasses may override these hooks to act before, or instead of, the abstract update
     * callbacks.
     */
    protected void onConditionsChanged(List<LinkageCondition> conditions) {
        onConditionsUpdated(conditions);
    }


    protected void onOutputsChanged(List<LinkageOutput> outputs) {
        onOutputsUpdated(outputs);
    }

    public LinkedHashMap<String, List<LinkageOutput>> getConditionMap() {
        // Groups linkageBind's outputs by device through groupOutputsByDevice.
        return groupOutputsByDevice(linkageBind);
    }


    public List<LinkageCondition> getConditions() {
        return linkageBind.getAddedConditions();
    }


    public List<LinkageOutput> getOutputs() {
        return linkageBind.getAddedOutputs();
    }


    /**
     * Returns the deleted conditions.
     */
    public List<LinkageCondition> getExitConditions() {
        return linkageBind.getDeletedConditions();
    }

}
