/*
 * Tracks the linkage outputs and linkage conditions being edited for one linkage, using one bind
 * proxy for each kind, and turns server replies into success and failure figures. A caller loads
 * the current lists with setLinkageOutputs and setLinkageConditions, then edits outputs through
 * addBinds, setLinkageOutput and the remove methods. After a server reply, it passes the
 * LinkageBindResult to one of the *Success methods. These match the delete results to pending
 * entries and hand every result list to both proxies. Counts, change flags and getBindFailLists
 * combine both proxies, so each figure covers outputs and conditions together.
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
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联动绑定数据统计：记录联动设备和执行器的添加、修改、删除结果
 */
public class LinkageBindStatistics extends BindStatistics<LinkageOutput> {

    /**
     * Holds the bind list and the pending add, modify, delete and fail lists for linkage outputs;
     * every output getter and result method in this class goes through it.
     */
    private LinkageOutputBindProxy mLinkageOutput = new LinkageOutputBindProxy();
    /**
     * Same role for linkage conditions; counts from this proxy are taken by distinct device id,
     * not by entry.
     */
    private LinkageConditionBindProxy mLinkageCondition = new LinkageConditionBindProxy();

    public List<LinkageOutput> getLinkageOutputs() {
        // This is the list that setLinkageOutputs clears and fills, so changes made through the
        // returned list change the tracked state directly.
        return mLinkageOutput.getBindLists();
    }

    /**
     * 重新设置联动设备数据
     *
     * @param linkageOutputs
     */

    public void setLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        // Clears all of the output proxy's lists first, so add, modify, delete and fail entries
        // from an earlier edit never mix with the new data; null or empty input leaves the bind
        // list empty.
        resetLinkageOutputs();
        mLinkageOutput.getBindLists().clear();
        if (!CollectionUtils.isEmpty(linkageOutputs)) {
            mLinkageOutput.getBindLists().addAll(linkageOutputs);
        }
    }

    public List<LinkageCondition> getLinkageConditions() {
        return mLinkageCondition.getBindLists();
    }

    /**
     * 重新设置联动（执行器）数据数
     *
     * @param linkageConditions
     */

    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {
        // Unlike setLinkageOutputs, a null or empty argument only clears the bind list here; the
        // proxy's add, modify, delete and fail lists are reset only when new conditions are
        // supplied.
        List<LinkageCondition> mLinkageConditions = mLinkageCondition.getBindLists();
        mLinkageConditions.clear();
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            resetLinkageCondition();
            mLinkageConditions.addAll(linkageConditions);
        }
    }


    public List<LinkageOutput> getAddLinkageOutputs() {
        return mLinkageOutput.getAdd();
    }

    public List<LinkageOutput> getModifyLinkageOutputs() {
        return mLinkageOutput.getModify();
    }

    public List<LinkageOutput> getDeleteLinkageOutputs() {
        return mLinkageOutput.getDelete();
    }

    public List<LinkageCondition> getAddLinkageConditions() {
        return mLinkageCondition.getAdd();
    }

    public List<LinkageCondition> getModifyLinkageConditions() {
        return mLinkageCondition.getModify();
    }

    public List<LinkageCondition> getDeleteLinkageConditions() {
        return mLinkageCondition.getDelete();
    }


    /**
     * Only the output bind list is touched; linkage conditions are never removed through this
     * path.
     */
    @Override
    public void deleteBinds(LinkageOutput
                                    deleteBind) {
        //从联动设备列表移除
        removeBindFromList(deleteBind, mLinkageOutput.getBindLists());
    }


    @Override
    public void addBinds(List<LinkageOutput> newLinkageOutputs) {
        // Null or empty input is ignored; filterBinds appends the entries as given with no
        // duplicate check, so adding the same output twice lists it twice.
        if (newLinkageOutputs != null && !newLinkageOutputs.isEmpty()) {
            filterBinds(mLinkageOutput.getBindLists(), newLinkageOutputs);
        }
    }

    @Override
    public void filterBinds(List<LinkageOutput> oldLinkageOutputs, List<LinkageOutput> newLinkageOutputs) {
        oldLinkageOutputs.addAll(newLinkageOutputs);
    }

    /**
     * Add, modify and delete replies are all handled the same way, by resetLinkageBindList.
     */
    public void addLinkageOutputSuccess(LinkageBindResult linkageBindResult) {
        resetLinkageBindList(linkageBindResult);
    }

    public void modifyLinkageOutputSuccess(LinkageBindResult linkageBindResult) {
        resetLinkageBindList(linkageBindResult);
    }

    private void resetLinkageBindList(LinkageBindResult linkageBindResult) {
        // A null result leaves both proxies unchanged.
        if (linkageBindResult != null) {
            // The server's delete fail and success lists hold only ids and result codes, so they
            // are first matched to the pending delete entries, which also stamps each entry's
            // status; these lookups read the delete lists as they stand before resetSources is
            // called, and an id with no pending entry is dropped.
            List<LinkageOutput> deleteLinkageOutputs = getDeleteScenceBindsById(linkageBindResult.getLinkageOutputDeleteFailList(), mLinkageOutput.getDelete());
            List<LinkageOutput> deleteSuccessLinkageOutputs = getDeleteScenceBindsById(linkageBindResult.getLinkageOutputDeleteList(), mLinkageOutput.getDelete());
            List<LinkageCondition> deleteLinkageConditions = getDeleteConditionsById(linkageBindResult.getLinkageConditionDeleteFailList(), mLinkageCondition.getDelete());
            List<LinkageCondition> deleteSuccessLinkageConditions = getDeleteConditionsById(linkageBindResult.getLinkageConditionDeleteList(), mLinkageCondition.getDelete());
            // Both proxies get their six lists in the same order: add success, add fail, modify
            // success, modify fail, delete success, delete fail.
            mLinkageOutput.resetSources(linkageBindResult.getLinkageOutputAddList(),
                    linkageBindResult.getLinkageOutputAddFailList(),
                    linkageBindResult.getLinkageOutputModifyList(),
                    linkageBindResult.getLinkageOutputModifyFailList(),
                    deleteSuccessLinkageOutputs,
                    deleteLinkageOutputs);
            mLinkageCondition.resetSources(linkageBindResult.getLinkageConditionAddList(),
                    linkageBindResult.getLinkageConditionAddFailList(),
                    linkageBindResult.getLinkageConditionModifyList(),
                    linkageBindResult.getLinkageConditionModifyFailList(),
                    deleteSuccessLinkageConditions,
                    deleteLinkageConditions);
        }
    }

    public void deleteLinkageOutputSuccess
            (LinkageBindResult linkageBindResult) {
        resetLinkageBindList(linkageBindResult);
    }

    /**
     * 获取绑定失败列表
     *
     * @return
     */
    public List<BindBo> getBindFailLists() {
        // Condition rows are built first and output failures are appended after them, so in the
        // returned list condition rows come before output rows.
        List<BindBo> bindBos = new ArrayList<>(1);
        List<String> deviceIds = new ArrayList<>(1);
        List<LinkageOutput> linkageOutputFailList = mLinkageOutput.getFailList();
        // Every pending condition add, modify and delete entry is treated as a failure here; no
        // separate condition fail list is read.
        List<LinkageCondition> conditionList = new ArrayList<>();
        conditionList.addAll(mLinkageCondition.getAdd());
        conditionList.addAll(mLinkageCondition.getModify());
        conditionList.addAll(mLinkageCondition.getDelete());
        if (!CollectionUtils.isEmpty(linkageOutputFailList)) {
            for (LinkageOutput linkageOutput : linkageOutputFailList) {
                // deviceIds is seeded with the failed outputs' device ids, so the fallback in
                // getLinkageConditionFailList adds no row for a device an output failure already
                // lists.
                deviceIds.add(linkageOutput.getDeviceId());
            }
        }
        //处理执行器绑定失败数据的逻辑
        getLinkageConditionFailList(deviceIds, bindBos, conditionList);
        if (!CollectionUtils.isEmpty(linkageOutputFailList)) {
            for (LinkageOutput linkageOutput : linkageOutputFailList) {
                BindBo bindBo = new BindBo(linkageOutput.getDeviceId(), linkageOutput.getCommand());
                bindBo.setStatus(linkageOutput.getStatus());
                bindBos.add(bindBo);
            }
        }
        return bindBos;
    }

    /**
     * 从执行器绑定失败数据中获取数据
     *
     * @param deviceIds
     * @param bindBos
     * @param conditiondFailLists
     */
    private void getLinkageConditionFailList(List<String> deviceIds, List<BindBo> bindBos, List<LinkageCondition> conditiondFailLists) {
        // Null or empty input adds nothing and skips the stored-condition fallback.
        if (!CollectionUtils.isEmpty(conditiondFailLists)) {
            List<String> ids = new ArrayList<>();
            // linkageId and result end up holding the last condition's values; they are used only
            // when no condition produced an id.
            String linkageId = "";
            int result = 0;
            for (LinkageCondition linkageOutput : conditiondFailLists) {
                String deviceId = linkageOutput.getDeviceId();
                // Type 5 rows carry auth id, uid, condition and type, and one row is added per
                // entry with no duplicate check.
                if (linkageOutput.getLinkageType() == 5) {
                    ids.add(deviceId);
                    BindBo bindBo = new BindBo(deviceId, "");
                    bindBo.setStatus(linkageOutput.getStatus());
                    bindBo.setAuthorizeId(linkageOutput.getAuthorizedId());
                    bindBo.setUid(linkageOutput.getUid());
                    bindBo.setCondition(linkageOutput.getCondition());
                    bindBo.setLinkageType(linkageOutput.getLinkageType());
                    bindBos.add(bindBo);
                } else if (linkageOutput.getLinkageType() == 4) {
                    ids.add("1");
                    BindBo bindBo = new BindBo("1", "");
                    bindBo.setStatus(linkageOutput.getStatus());
                    bindBo.setLinkageType(linkageOutput.getLinkageType());
                    bindBo.setCondition(linkageOutput.getCondition());
                    bindBos.add(bindBo);
                } else {
                    // Other types give one row per distinct non-empty device id: devA, devA, devB
                    // gives two rows, and entries with an empty device id give none.
                    if (!TextUtils.isEmpty(deviceId) && !ids.contains(deviceId)) {
                        ids.add(deviceId);
                        BindBo bindBo = new BindBo(deviceId, "");
                        bindBo.setStatus(linkageOutput.getStatus());
                        bindBos.add(bindBo);
                    }
                }
                linkageId = linkageOutput.getLinkageId();
                result = linkageOutput.getStatus();
            }
            // ids stays empty only when every condition is of another type and has an empty device
            // id; then at most one row is built from the stored conditions of the last seen
            // linkage.
            if (!ids.isEmpty()) {
                deviceIds.addAll(ids);
            } else {
                if (!TextUtils.isEmpty(linkageId)) {
                    LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
                    List<LinkageCondition> linkageConditions = linkageConditionDao.selLinkageConditionsByLinkageId(linkageId);
                    if (!CollectionUtils.isEmpty(linkageConditions)) {
                        //只取第一个有设备id的执行器
                        for (LinkageCondition linkageCondition : linkageConditions) {
                            if (!TextUtils.isEmpty(linkageCondition.getDeviceId())) {
                                if (!deviceIds.contains(linkageCondition.getDeviceId())) {
                                    deviceIds.add(linkageCondition.getDeviceId());
                                    BindBo bindBo = new BindBo(linkageCondition.getDeviceId(), "");
                                    // Uses the last pending condition's status from the loop, not
                                    // a status of the stored condition.
                                    bindBo.setStatus(result);
                                    bindBo.setAuthorizeId(linkageCondition.getAuthorizedId());
                                    bindBo.setUid(linkageCondition.getUid());
                                    bindBo.setCondition(linkageCondition.getCondition());
                                    bindBo.setLinkageType(linkageCondition.getLinkageType());
                                    bindBos.add(bindBo);
                                }
                                // Stops at the first stored condition that has a device id, even
                                // when that device is already in deviceIds, so at most one row is
                                // added.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据id从列表中找出对应的联动设备，并设置其结果状态
     *
     * @param successDeleteBindList
     * @return
     */
    public List<LinkageOutput> getDeleteScenceBindsById(List<LinkageFail> successDeleteBindList, List<LinkageOutput> outputs) {
        List<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (!CollectionUtils.isEmpty(outputs)) {
            // successDeleteBindList must be non-null whenever outputs is non-empty. Ids are
            // compared ignoring case, and only the first match per failure entry is taken, so a
            // failure id repeated twice adds the same output twice; matched outputs are updated in
            // place, not copied.
            for (LinkageFail s : successDeleteBindList) {
                for (LinkageOutput linkageOutput : outputs) {
                    if (linkageOutput.getLinkageOutputId().equalsIgnoreCase(s.getLinkageId())) {
                        linkageOutput.setStatus(s.getResult());
                        linkageOutputs.add(linkageOutput);
                        break;
                    }
                }
            }
        }
        return linkageOutputs;
    }

    /**
     * 根据id从列表中找出对应的执行器，并设置其结果状态
     *
     * @param successDeleteBindList
     * @return
     */
    public List<LinkageCondition> getDeleteConditionsById(List<LinkageFail> successDeleteBindList, List<LinkageCondition> outputs) {
        List<LinkageCondition> linkageOutputs = new ArrayList<>();
        if (!CollectionUtils.isEmpty(outputs)) {
            // Same matching as getDeleteScenceBindsById, keyed on the condition id instead of the
            // output id.
            for (LinkageFail s : successDeleteBindList) {
                for (LinkageCondition linkageOutput : outputs) {
                    if (linkageOutput.getLinkageConditionId().equalsIgnoreCase(s.getLinkageId())) {
                        linkageOutput.setStatus(s.getResult());
                        linkageOutputs.add(linkageOutput);
                        break;
                    }
                }
            }
        }
        return linkageOutputs;
    }


    /**
     * 设置linkageOutputs
     *
     * @param editingLinkageOutput
     * @param action
     * @param delayTime
     * @param isSetDelayTime
     */
    public void setLinkageOutput(LinkageOutput editingLinkageOutput, Action action, int delayTime, boolean isSetDelayTime) {
        String editLinkageOutputId = editingLinkageOutput.getLinkageOutputId();
        List<LinkageOutput> mLinkageOutputs = mLinkageOutput.getBindLists();
        // For an id that isNewBind reports as new, the output is located by itemId instead of by
        // output id; if no item matches, nothing changes.
        if (isNewLinkageOutput(editLinkageOutputId)) {
            int itemId = editingLinkageOutput.getItemId();
            for (LinkageOutput newLinkageOutput : mLinkageOutputs) {
                if (newLinkageOutput.getItemId() == itemId) {
                    // isSetDelayTime selects exactly one update, either the delay time or the
                    // action data via Action.setData; the other field is left as it is.
                    if (isSetDelayTime) {
                        newLinkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(newLinkageOutput, action);
                    }
                    break;
                }
            }
        } else {
            boolean isModifyListContain = false;
            // Every entry in the bind list needs a non-null output id here, because equals is
            // called on it.
            for (LinkageOutput modifyLinkageOutput : mLinkageOutputs) {
                if (modifyLinkageOutput.getLinkageOutputId().equals(editLinkageOutputId)) {
                    isModifyListContain = true;
                    if (isSetDelayTime) {
                        modifyLinkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(modifyLinkageOutput, action);
                    }
                    break;
                }
            }
            // When the id is not in the bind list, the passed object itself is edited, so the
            // caller's instance carries the change.
            if (!isModifyListContain) {
                if (isSetDelayTime) {
                    editingLinkageOutput.setDelayTime(delayTime);
                } else {
                    Action.setData(editingLinkageOutput, action);
                }
            }

        }
    }


    /**
     * 是否是新添加的联动设备
     *
     * @return
     */
    private boolean isNewLinkageOutput(String linkageOutputId) {
        return isNewBind(linkageOutputId);
    }

    /**
     * 是否是新添加的执行器
     *
     * @return
     */
    private boolean isNewLinkageCondition(String linkageConditionId) {
        return isNewBind(linkageConditionId);
    }


    public void removeLinkageOutputFromList(LinkageOutput
                                                    linkageOutput) {
        //移除绑定设备
        removeBindFromList(linkageOutput, mLinkageOutput.getBindLists());
    }

    @Override
    protected int getPositionFromList
            (LinkageOutput linkageOutput, List<LinkageOutput> linkageOutputs) {
        // A position matches only when LinkageOutput.isActionEqual holds and the index is the
        // same; the first match is returned, or -1 when there is none.
        int count = linkageOutputs.size();
        int position = -1;
        for (int i = 0; i < count; i++) {
            LinkageOutput bind = linkageOutputs.get(i);
            if (LinkageOutput.isActionEqual(linkageOutput, bind)) {
                if (bind.getIndex() == linkageOutput.getIndex()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 是否添加了新的联动
     *
     * @param isBack 是否是按返回键
     * @return
     */
    public boolean isAddNewLinkageOutput(boolean isBack) {
        // True if either outputs or conditions report a change; isBack is passed unchanged to both
        // proxies, as in the edit and delete checks below.
        return mLinkageOutput.isAddChanged(isBack) || mLinkageCondition.isAddChanged(isBack);
    }

    /**
     * 是否编辑了联动设备
     *
     * @param isBack 是否是按返回键
     * @return
     */
    public boolean isEditLinkageOutput(boolean isBack) {
        return mLinkageOutput.isModifyChanged(isBack) || mLinkageCondition.isModifyChanged(isBack);
    }

    /**
     * 是否删除了联动设备或执行器
     *
     * @param isBack 是否是按返回键
     * @return
     */
    public boolean isDeleteLinkageOutput(boolean isBack) {
        return mLinkageOutput.isDeleteChanged(isBack) || mLinkageCondition.isDeleteChanged(isBack);
    }

    /**
     * 重置联动设备列表，清除设备列表、添加、删除、修改、失败列表
     */
    public void resetLinkageOutputs() {
        MyLogger.commLog().w("resetLinkageOutputs()");
        mLinkageOutput.clear();
    }

    /**
     * 重置执行器列表，清除设备列表、添加、删除、修改、失败列表
     */
    public void resetLinkageCondition() {
        MyLogger.commLog().w("resetLinkageCondition()");
        mLinkageCondition.clear();
    }

    /**
     * 获取成功个数
     *
     * @return
     */
    public int getTotalSuccessCount() {
        // The condition part counts distinct device ids, so a device with several successful
        // conditions counts once.
        return mLinkageOutput.getSuccessCount() + mLinkageCondition.getSuccessCount();
    }

    /**
     * 获取失败个数
     *
     * @return
     */
    public int getTotalFailCount() {
        // The condition part is the number of distinct devices across its still-pending add,
        // modify and delete lists.
        return mLinkageOutput.getFailCount() + mLinkageCondition.getFailCount();
    }

    /**
     * 以本地数据为基准重设列表结果
     *
     * @param dbLinkageOutputs 本地联动设备数据
     * @param dbLinkageCondition 本地执行器数据
     */
    public void resetListWithLocal(List<LinkageOutput> dbLinkageOutputs, List<LinkageCondition> dbLinkageCondition) {
        MyLogger.hlog().d("=============LinkageOutput比对================");
        // Outputs are compared with local data first, then conditions, each through the base
        // class's per-proxy overload.
        resetListWithLocal(mLinkageOutput, dbLinkageOutputs);
        MyLogger.hlog().d("==============LinkageCondition比对===============");
        resetListWithLocal(mLinkageCondition, dbLinkageCondition);
        MyLogger.hlog().d("==============比对结束===============");
    }

    /**
     * 重置联动设备和执行器的绑定列表
     */
    public void resetBindList() {
        MyLogger.commLog().w("resetSceneBindList()");
        mLinkageOutput.resetBindList();
        mLinkageCondition.resetBindList();
    }

    public void removeExitMemberList(List<String> exitList) {
        List<LinkageOutput> filterLinkageOutputList = new ArrayList<>();
        // Pending adds, modifies and the bind list are gathered together, so one output may appear
        // more than once; a later pass over it finds nothing left to remove. Conditions are not
        // scanned.
        if (CollectionUtils.isNotEmpty(mLinkageOutput.getAdd())) {
            filterLinkageOutputList.addAll(mLinkageOutput.getAdd());
        }
        if (CollectionUtils.isNotEmpty(mLinkageOutput.getModify())) {
            filterLinkageOutputList.addAll(mLinkageOutput.getModify());
        }
        if (CollectionUtils.isNotEmpty(mLinkageOutput.getBindLists())) {
            filterLinkageOutputList.addAll(mLinkageOutput.getBindLists());
        }
        if (CollectionUtils.isNotEmpty(filterLinkageOutputList)) {
            for (LinkageOutput linkageOutput : filterLinkageOutputList) {
                // getCommand must be non-null for every gathered output; only outputs whose
                // command is "custom notification" are filtered.
                if (linkageOutput.getCommand().equals("custom notification")) {
                    List<NotificationAuth> notificationAuthList = linkageOutput.getAuthList();
                    List<NotificationAuth> copyNotificationAuthList = new ArrayList<>();
                    // The loop runs over a copy so that removing from the real auth list does not
                    // break iteration; the removals change the output's own list, which must be
                    // non-null.
                    copyNotificationAuthList.addAll(notificationAuthList);
                    for (NotificationAuth notificationAuth : copyNotificationAuthList) {
                        // Every auth whose user id is in exitList is removed, including repeated
                        // entries, because each copy element triggers its own remove.
                        if (exitList.contains(notificationAuth.getUserId())) {
                            notificationAuthList.remove(notificationAuth);
                        }
                    }
                }
            }
        }
    }
}
