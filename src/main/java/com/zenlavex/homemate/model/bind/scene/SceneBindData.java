/*
 * Holds the working state of one linkage edit in two binders, one for outputs and one for
 * conditions, each exposing pending add, modify and delete lists plus the full bound list. Callers
 * fill the lists through setOutputs, setConditions and setAll, and edit single outputs with
 * updateOutputData. After each server call, the LinkageBindResult goes to an updateFrom method,
 * which stamps statuses and passes the outcome lists to both binders. buildBindItems turns pending
 * items into SceneBindInfo rows, one per device or condition key, and the count getters sum the
 * two binders' codes.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneBindData extends OutputDiffer<LinkageOutput> {

    //输出命令列表
    private LinkageOutputBinder outputBindList = new LinkageOutputBinder();

    //判断条件列表
    private ConditionBindList conditionBindList = new ConditionBindList();

    private boolean isSceneIdBound(String id) {
        return isEmptyString(id);
    }

    /**
     * Returns true when the id is empty according to isEmptyString; in that case updateOutputData
     * matches by item id instead of by output id.
     */
    private boolean isOutputIdBound(String id) {
        return isEmptyString(id);
    }

    /**
     * A null result changes nothing. Otherwise, pending-delete outputs and conditions are stamped
     * with status codes from the delete-fail list and then from the delete-success list.
     * updateOutputStatus writes status in place, so an item named in both lists ends up with the
     * success entry's result. The stamped subsets then go to updateLists, together with the add
     * and modify lists taken straight from the result.
     */
    private void applyBindResult(LinkageBindResult bindResult) {
        if (bindResult == null) {
            return;
        }
        // Add-fail outputs are passed on without status stamping, unlike delete failures.
        List<LinkageOutput> failOutputs = bindResult.getLinkageOutputAddFailList();

        List<LinkageOutput> deletedOutputs = outputBindList.getPendingDelete();
        List<LinkageOutput> showEmptyOutputs = updateOutputStatus(bindResult.getLinkageOutputDeleteFailList(), deletedOutputs);

        deletedOutputs = outputBindList.getPendingDelete();
        List<LinkageOutput> deleteSuccessOutputs = updateOutputStatus(bindResult.getLinkageOutputDeleteList(), deletedOutputs);

        List<LinkageCondition> deletedConditions = conditionBindList.getPendingDelete();

        List<LinkageCondition> showEmptyConditions = updateConditionStatus(bindResult.getLinkageConditionDeleteFailList(), deletedConditions);
        deletedConditions = conditionBindList.getPendingDelete();
        List<LinkageCondition> deleteSuccessConditions = updateConditionStatus(bindResult.getLinkageConditionDeleteList(), deletedConditions);
        outputBindList.updateLists(bindResult.getLinkageOutputAddList(),
                failOutputs, bindResult.getLinkageOutputModifyList(),
                bindResult.getLinkageOutputModifyFailList(),
                deleteSuccessOutputs, showEmptyOutputs);
        conditionBindList.updateLists(bindResult.getLinkageConditionAddList(),
                bindResult.getLinkageConditionAddFailList(),
                bindResult.getLinkageConditionModifyList(),
                bindResult.getLinkageConditionModifyFailList(),
                deleteSuccessConditions,
                showEmptyConditions);
    }

    public void resetSceneBindList2() {
        MyLogger.commLog().w("resetSceneBindList()");
        outputBindList.resetBinds();
        conditionBindList.resetBinds();
    }

    /**
     * Condition rows come first, then one row per pending output. Outputs on the same device are
     * not merged, and each output row's count is that output's status.
     */
    public List<SceneBindInfo> buildBindItems() {
        List<SceneBindInfo> sceneBindInfoList = new ArrayList<>(1);
        List<String> buildDeviceIds = new ArrayList<>(1);
        List<LinkageOutput> outputs = outputBindList.getAllPending();
        List<LinkageCondition> conditions = new ArrayList<>();
        conditions.addAll(conditionBindList.getPendingAdd());
        conditions.addAll(conditionBindList.getPendingModify());
        conditions.addAll(conditionBindList.getPendingDelete());
        collectBindItems(buildDeviceIds, sceneBindInfoList, conditions);
        if (!(CollectionUtil.isEmptyCollection(outputs))) {
            for (LinkageOutput output : outputs) {
                buildDeviceIds.add(output.getDeviceId());
                SceneBindInfo sceneBindInfo = new SceneBindInfo(output.getDeviceId(),
                        output.getCommand());
                sceneBindInfo.setCount(output.getStatus());
                sceneBindInfoList.add(sceneBindInfo);
            }
        }
        return sceneBindInfoList;
    }

    /**
     * Builds at most one row per key from the conditions. Types 7, 9, 1 and 2 are skipped. Type 5
     * keys by device id and also carries the authorized id and uid. Type 4 uses the type text as
     * its key, so all type-4 conditions share one row, "4". Types 6 and 10 key by type plus
     * condition text; for example, type 6 with condition "x" gives "6x". Any other type keys by a
     * non-empty device id.
     */
    private void collectBindItems(List<String> unBindDevice, List<SceneBindInfo> sceneBindInfoList, List<LinkageCondition> conditionList) {
        if (!CollectionUtil.isEmptyCollection(conditionList)) {
            List<String> deviceIdList = new ArrayList<>();
            int status = 0;
            String linkageId = "";
            for (LinkageCondition condition : conditionList) {
                String deviceId = condition.getDeviceId();
                if (condition.getLinkageType() == 7 || condition.getLinkageType() == 9
                        || condition.getLinkageType() == 1 || condition.getLinkageType() == 2) {
                    //这些类型的条件不加入列表
                    continue;
                } else if (condition.getLinkageType() == 5) {
                    if (deviceIdList.contains(deviceId)) {
                        continue;
                    }
                    deviceIdList.add(deviceId);
                    SceneBindInfo sceneBindInfo = new SceneBindInfo(deviceId, "");
                    sceneBindInfo.setCount(condition.getStatus());
                    sceneBindInfo.setKey(condition.getAuthorizedId());
                    sceneBindInfo.setName(condition.getUid());
                    sceneBindInfo.setTotal(condition.getCondition());
                    sceneBindInfo.setSuccess(condition.getLinkageType());
                    sceneBindInfoList.add(sceneBindInfo);
                } else if (condition.getLinkageType() == 4) {
                    String deviceMac = condition.getLinkageType() + "";
                    if (deviceIdList.contains(deviceMac)) {
                        continue;
                    }
                    deviceIdList.add(deviceMac);
                    SceneBindInfo sceneBindInfo = new SceneBindInfo(deviceMac, "");
                    sceneBindInfo.setCount(condition.getStatus());
                    sceneBindInfo.setSuccess(condition.getLinkageType());
                    sceneBindInfo.setTotal(condition.getCondition());
                    sceneBindInfoList.add(sceneBindInfo);
                } else if (condition.getLinkageType() == 6 || condition.getLinkageType() == 10) {
                    String deviceMac = condition.getLinkageType() + "" + condition.getCondition();
                    if (deviceIdList.contains(deviceMac)) {
                        continue;
                    }
                    deviceIdList.add(deviceMac);
                    SceneBindInfo sceneBindInfo = new SceneBindInfo(deviceMac, "");
                    sceneBindInfo.setCount(condition.getStatus());
                    sceneBindInfo.setSuccess(condition.getLinkageType());
                    sceneBindInfo.setTotal(condition.getCondition());
                    sceneBindInfoList.add(sceneBindInfo);
                } else if (!TextUtils.isEmpty(deviceId)) {
                    //如果设备id相同，则只添加一个到显示列表中
                    if (!deviceIdList.contains(deviceId)) {
                        deviceIdList.add(deviceId);
                        SceneBindInfo sceneBindInfo = new SceneBindInfo(deviceId, "");
                        sceneBindInfo.setCount(condition.getStatus());
                        sceneBindInfo.setSuccess(condition.getLinkageType());
                        sceneBindInfo.setTotal(condition.getCondition());
                        sceneBindInfoList.add(sceneBindInfo);
                    }
                }
                // linkageId and status follow the last condition that reaches this point; skipped
                // types and duplicate type 4, 5, 6 and 10 keys continue earlier and do not update
                // them.
                linkageId = condition.getLinkageId();
                status = condition.getStatus();
            }
            // The collected keys, which may be type strings rather than device ids, are appended
            // to the caller's list.
            if (!deviceIdList.isEmpty()) {
                unBindDevice.addAll(deviceIdList);
            } else {
                // When no row was built, the stored conditions of the last seen linkage are
                // loaded. A row is made from the first one that has a device id, using the tracked
                // status. The method returns at that first device whether or not it was already
                // listed.
                if (!TextUtils.isEmpty(linkageId)) {
                    LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
                    List<LinkageCondition> linkageConditionList = linkageConditionDao.findSortedByLinkageId(linkageId);
                    if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {
                        for (LinkageCondition linkageCondition : linkageConditionList) {
                            if (!TextUtils.isEmpty(linkageCondition.getDeviceId())) {
                                if (!unBindDevice.contains(linkageCondition.getDeviceId())) {
                                    unBindDevice.add(linkageCondition.getDeviceId());
                                    SceneBindInfo sceneBindInfo = new SceneBindInfo(linkageCondition.getDeviceId(), "");
                                    sceneBindInfo.setCount(status);
                                    sceneBindInfo.setKey(linkageCondition.getAuthorizedId());
                                    sceneBindInfo.setName(linkageCondition.getUid());
                                    sceneBindInfo.setTotal(linkageCondition.getCondition());
                                    sceneBindInfo.setSuccess(linkageCondition.getLinkageType());
                                    sceneBindInfoList.add(sceneBindInfo);
                                }
                                return;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Each change check is true when either binder reports a pending change of that kind for the
     * given bind outcome.
     */
    public boolean hasAddChanges(boolean didBindSuccess) {
        return outputBindList.hasPendingAdd(didBindSuccess) || conditionBindList.hasPendingAdd(didBindSuccess);
    }

    public boolean hasModifyChanges(boolean didBindSuccess) {
        return outputBindList.hasPendingModify(didBindSuccess) || conditionBindList.hasPendingModify(didBindSuccess);
    }

    public boolean hasDeleteChanges(boolean didBindSuccess) {
        return outputBindList.hasPendingDelete(didBindSuccess) || conditionBindList.hasPendingDelete(didBindSuccess);
    }

    /**
     * All three updateFrom methods apply the result in the same way.
     */
    public void updateFromAddResult(LinkageBindResult bindResult) {
        applyBindResult(bindResult);
    }

    public void updateFromDeleteResult(LinkageBindResult bindResult) {
        applyBindResult(bindResult);
    }

    public void updateFromBindResult(LinkageBindResult bindResult) {
        applyBindResult(bindResult);
    }

    /**
     * For conditions, the success code is the distinct device count over pending add, modify and
     * delete.
     */
    public int getDeviceCount() {
        return outputBindList.getSuccessCode() + conditionBindList.getSuccessCode();
    }

    /**
     * For conditions, the fail code is the status total accumulated in onListsUpdated.
     */
    public int getBindCount() {
        return outputBindList.getFailCode() + conditionBindList.getFailCode();
    }

    /**
     * Returns the pending-add conditions; getAddedConditions returns the full bound list instead.
     */
    public List<LinkageCondition> getConditions() {
        return conditionBindList.getPendingAdd();
    }

    /**
     * Returns the pending-add outputs; getAddedOutputs returns the full bound list.
     */
    public List<LinkageOutput> getOutputs() {
        return outputBindList.getPendingAdd();
    }

    public List<LinkageCondition> getDeletedConditions() {
        return conditionBindList.getPendingDelete();
    }

    public List<LinkageOutput> getDeletedOutputs() {
        return outputBindList.getPendingDelete();
    }

    public List<LinkageCondition> getAddedConditions() {
        return conditionBindList.getAllBinds();
    }

    public List<LinkageOutput> getAddedOutputs() {
        return outputBindList.getAllBinds();
    }

    public List<LinkageCondition> getModifiedConditions() {
        return conditionBindList.getPendingModify();
    }

    public List<LinkageOutput> getModifiedOutputs() {
        return outputBindList.getPendingModify();
    }

    /**
     * For each fail entry, finds the first output whose output id equals the entry's linkage id,
     * ignoring case, copies the entry's result into that output's status and collects it. The
     * result follows the fail list's order, and a null or empty output list gives an empty result.
     */
    public List<LinkageOutput> updateOutputStatus(List<LinkageFail> linkageOutputFailList, List<LinkageOutput> linkageOutputs) {
        List<LinkageOutput> outputs = new ArrayList<>();
        if (!CollectionUtil.isEmptyCollection(linkageOutputs)) {
            for (LinkageFail linkageFail : linkageOutputFailList) {
                for (LinkageOutput linkageOutput : linkageOutputs) {
                    if (linkageOutput.getLinkageOutputId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                        linkageOutput.setStatus(linkageFail.getResult());
                        outputs.add(linkageOutput);
                        break;
                    }
                }
            }
        }
        return outputs;
    }

    /**
     * Uses the same matching as updateOutputStatus, but compares the condition id.
     */
    public List<LinkageCondition> updateConditionStatus(List<LinkageFail> linkageConditionFailList, List<LinkageCondition> linkageConditions) {
        List<LinkageCondition> conditions = new ArrayList<>();
        if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
            for (LinkageFail linkageFail : linkageConditionFailList) {
                for (LinkageCondition linkageCondition : linkageConditions) {
                    if (linkageCondition.getLinkageConditionId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                        linkageCondition.setStatus(linkageFail.getResult());
                        conditions.add(linkageCondition);
                        break;
                    }
                }
            }
        }
        return conditions;
    }

    public void addOutputItem(LinkageOutput output) {
        List<LinkageOutput> outputs = outputBindList.getAllBinds();
        removeMatch(output, outputs);
    }

    /**
     * Clears pending output changes first, then empties the live bound list and refills it; null
     * or empty input leaves the list empty.
     */
    public void setOutputs(List<LinkageOutput> linkageOutputs) {
        resetOutputs();
        outputBindList.getAllBinds().clear();
        if (!CollectionUtil.isEmptyCollection(linkageOutputs)) {
            outputBindList.getAllBinds().addAll(linkageOutputs);
        }
    }

    /**
     * Collects pending-add, pending-modify and bound outputs. For each custom-notification output,
     * it drops auth entries whose user id is in userIds. An output present in more than one list
     * is visited again, and that visit finds nothing left to remove.
     */
    public void removeNotificationUsers(List<String> userIds) {
        List<LinkageOutput> allOutputs = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(outputBindList.getPendingAdd())) {
            allOutputs.addAll(outputBindList.getPendingAdd());
        }
        if (CollectionUtil.isNotEmptyCollection(outputBindList.getPendingModify())) {
            allOutputs.addAll(outputBindList.getPendingModify());
        }
        if (CollectionUtil.isNotEmptyCollection(outputBindList.getAllBinds())) {
            allOutputs.addAll(outputBindList.getAllBinds());
        }
        if (CollectionUtil.isNotEmptyCollection(allOutputs)) {
            for (LinkageOutput linkageOutput : allOutputs) {
                if ("custom notification".equals(linkageOutput.getCommand())) {
                    List<NotificationAuth> authList = linkageOutput.getAuthList();
                    List<NotificationAuth> deleteList = new ArrayList<>();
                    // Iterating over a copy lets entries be removed from authList without a
                    // ConcurrentModificationException.
                    deleteList.addAll(authList);
                    for (NotificationAuth auth : deleteList) {
                        if (userIds.contains(auth.getUserId())) {
                            authList.remove(auth);
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or empty input leaves the bound outputs untouched; otherwise replace appends them to
     * the bound list without clearing it first.
     */
    @Override
    public void setAll(List<LinkageOutput> linkageOutputs) {
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            replace(outputBindList.getAllBinds(), linkageOutputs);
        }
    }


    /**
     * Clears only the pending condition changes; the bound list is kept.
     */
    public void resetConditions() {
        MyLogger.commLog().w("resetLinkageCondition()");
        conditionBindList.clearPending();
    }

    public void resetOutputs() {
        MyLogger.commLog().w("resetLinkageOutputs()");
        outputBindList.clearPending();
    }

    /**
     * Copies the input before clearing the bound list, so passing the list returned by
     * getAddedConditions still works. Pending changes are cleared only when the new list is
     * non-empty, unlike setOutputs, which always clears them.
     */
    public void setConditions(List<LinkageCondition> linkageConditions) {
        List<LinkageCondition> updateConditions = new ArrayList<>();
        if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
            updateConditions.addAll(linkageConditions);
        }
        List<LinkageCondition> conditionList = conditionBindList.getAllBinds();
        conditionList.clear();
        if (!CollectionUtil.isEmptyCollection(updateConditions)) {
            resetConditions();
            conditionList.addAll(updateConditions);
        }
    }

    /**
     * Runs syncOutputs against the server's lists, first for outputs and then for conditions.
     */
    public void compareBindLists(List<LinkageOutput> outputsFromServer,
                                 List<LinkageCondition> conditionsFromServer) {
        MyLogger.hlog().d("=============LinkageOutput比对================");
        syncOutputs(outputBindList, outputsFromServer);
        MyLogger.hlog().d("==============LinkageCondition比对===============");
        syncOutputs(conditionBindList, conditionsFromServer);
        MyLogger.hlog().d("==============比对结束===============");
    }

    /**
     * isDelay picks which field is written: the delay time, or the action data through
     * Action.setData. With an empty output id, the first bound output with the same item id is
     * updated. Otherwise the bound output with the same output id is updated, and if none matches,
     * the passed output itself.
     */
    public void updateOutputData(LinkageOutput linkageOutput, Action action, int delayTime, boolean isDelay) {
        if (linkageOutput != null) {
            String outputId = linkageOutput.getLinkageOutputId();
            List<LinkageOutput> linkageOutputs = outputBindList.getAllBinds();
            if (isOutputIdBound(outputId)) {
                int itemId = linkageOutput.getItemId();
                for (LinkageOutput linkage : linkageOutputs) {
                    if (linkage.getItemId() == itemId) {
                        if (isDelay) {
                            linkage.setDelayTime(delayTime);
                        } else {
                            Action.setData(linkage, action);
                        }
                        break;
                    }
                }
            } else {
                for (LinkageOutput linkage : linkageOutputs) {
                    if (linkage.getLinkageOutputId().equals(outputId)) {
                        if (isDelay) {
                            linkage.setDelayTime(delayTime);
                        } else {
                            Action.setData(linkage, action);
                        }
                        return;
                    }
                }
                if (isDelay) {
                    linkageOutput.setDelayTime(delayTime);
                } else {
                    Action.setData(linkageOutput, action);
                }
            }
        }
    }

    /**
     * Returns the position of the first output that Action.isActionEqual matches and that has the
     * same index, or -1 when there is none.
     */
    @Override
    protected int findIndex(LinkageOutput output, List<LinkageOutput> outputs) {
        int n = outputs.size();
        for (int index = 0; index < n; index++) {
            LinkageOutput item = outputs.get(index);
            if (Action.isActionEqual(output, item)) {
                if (item.getIndex() == output.getIndex()) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Appends source to destination; nothing already in destination is removed.
     */
    @Override
    public void replace(List<LinkageOutput> destination, List<LinkageOutput> source) {
        destination.addAll(source);
    }

    /**
     * Delegates to addOutput, so removal and addOutput take the same path.
     */
    @Override
    public void remove(LinkageOutput output) {
        addOutput(output);
    }

    /**
     * The output has been bound: it leaves the pending list.
     */
    public void addOutput(LinkageOutput output) {
        removeMatch(output, outputBindList.getAllBinds());
    }
}
