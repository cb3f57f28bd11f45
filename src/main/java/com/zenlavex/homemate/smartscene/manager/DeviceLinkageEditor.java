/*
 * Edits the outputs and trigger conditions of one linkage and saves them. Unless skipLoad is set,
 * the constructor, loadOutputs and loadConditions read the linkage's stored rows from the DAOs
 * into the shared linkageBind and record whether any output is a custom notification. setLinkage
 * stamps the linkage id onto pending items, reloadBindList diffs linkageBind against stored rows,
 * and doBind hands every list to bind3. The result overrides update linkageBind and report through
 * onBindResult. The static finders detect conditions that reuse a device's authorized id.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationFactory;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceLinkageEditor extends LinkageEditorBase {
    /**
     * Null until it is set. While it is null the constructor loads nothing and reloadBindList
     * passes null lists.
     */
    private Linkage linkage;
    /**
     * Only loadOutputs sets this, using the value from hasCustomNotification.
     */
    private boolean customNotification = false;

    /**
     * Maps a linkage output id to its notification auth list. fillAuthList reads it during
     * reloadBindList, and setAuthMap replaces the whole map.
     */
    private Map<String, List<NotificationAuth>> authMap = new HashMap<>();

    /**
     * loadOutputs and loadConditions unbox this value, so it must be non-null whenever they run.
     */
    private Boolean skipLoad;

    public DeviceLinkageEditor(Context context, Linkage linkage, Boolean skipLoad) {
        super(context);
        this.linkage = linkage;
        this.skipLoad = skipLoad;

        // Outputs load before conditions. Both loads call the abstract update callbacks, so
        // subclass overrides run here, before the subclass constructor body and its field
        // initializers.
        if (linkage != null) {
            loadOutputs();
            loadConditions();
        }
    }

    /**
     * 从curLinkageConditions和数据库中该设备的联动触发条件中分别筛选独立联动设备，将重复的同一个独立联动设备找出来并返回。
     *
     * @param device                当前联动用的独立联动设备
     * @param linkage               当前联动
     * @param curLinkageConditions  此次保存联动的触发条件列表
     * @param dbLinkageConditions   数据库中的联动触发条件列表
     */
    public static List<LinkageCondition> findRepeatedConditions(Device device, Linkage linkage,
                                                                List<LinkageCondition> curLinkageConditions, List<LinkageCondition> dbLinkageConditions) {
        // Reports conditions whose punctuation-stripped authorized id is already in use. The
        // current list is scanned first: the first condition with an id marks it visited, and each
        // later one is a repeat. Stored conditions authorized for the device then add at most one
        // repeat per id. Example: current [A(a), B(b), C(a)] gives repeat C. Stored [X(a), Y(b)]
        // from another linkage then adds only Y, because a is already a repeat, giving [C, Y].
        List<LinkageCondition> repeatConditions = new ArrayList<>();
        // A linkage without an id has no stored rows, so every stored match counts. For a saved
        // linkage, its own stored rows are skipped.
        boolean isNew = linkage == null || TextUtils.isEmpty(linkage.getLinkageId());
        List<String> visitedAuthIds = new ArrayList<>();
        List<String> repeatAuthIds = new ArrayList<>();

        // check existed cur linkage bo.
        if (CollectionUtil.isNotEmptyCollection(curLinkageConditions)) {
            for (LinkageCondition curLinkageCondition : curLinkageConditions) {
                String curAuthId = IndividuationFactory.stripPunctuation(curLinkageCondition.getAuthorizedId());
                if (visitedAuthIds.contains(curAuthId)) {
                    repeatAuthIds.add(curAuthId);
                    repeatConditions.add(curLinkageCondition);
                } else {
                    visitedAuthIds.add(curAuthId);
                }
            }
        }

        // check added linkage bo
        List<LinkageCondition> allMixPadDbLinkageConditions = LinkageConditionDao.getInstance().findAuthorizedByUid(device.getUid());
        if (CollectionUtil.isNotEmptyCollection(allMixPadDbLinkageConditions)) {
            for (LinkageCondition dbLinkageCondition : allMixPadDbLinkageConditions) {
                String curAuthId = IndividuationFactory.stripPunctuation(dbLinkageCondition.getAuthorizedId());
                if (visitedAuthIds.contains(curAuthId)) {
                    if (isNew) {
                        if (!repeatAuthIds.contains(curAuthId)){
                            repeatAuthIds.add(curAuthId);
                            repeatConditions.add(dbLinkageCondition);
                        }
                    } else {
                        if (!StringUtil2.isEqual(dbLinkageCondition.getLinkageId(), linkage.getLinkageId()) && !repeatAuthIds.contains(curAuthId)) {
                            repeatAuthIds.add(curAuthId);
                            repeatConditions.add(dbLinkageCondition);
                        }
                    }
                } else {
                    visitedAuthIds.add(curAuthId);
                }
            }
        }

        return repeatConditions;
    }

    public static List<LinkageCondition> findRepeatedIndividuations(Device device, Linkage linkage,
                                                                List<LinkageCondition> curLinkageConditions, List<LinkageCondition> dbLinkageConditions) {
        // Returns an empty list unless the current list has items. Stored conditions authorized
        // for the device are kept unless a condition with the same condition id is in the current
        // list or the given stored list. The kept rows are merged with the current list, and only
        // linkage type 8 entries are checked. The first entry with an id claims it. A later entry
        // is a repeat only when some current condition carries that id. Example with type 8 rows:
        // kept stored D(a) followed by current C(a) reports C.
        List<LinkageCondition> repeatConditions = new ArrayList<>();
        List<LinkageCondition> allSelectedLinkageConditions = new ArrayList<>();

        if (CollectionUtil.isNotEmptyCollection(curLinkageConditions)) {
            List<LinkageCondition> allMixPadDbLinkageConditions = LinkageConditionDao.getInstance().findAuthorizedByUid(device.getUid());
            MyLogger.kLog().d("Check individuation repeat.allMixPadDbLinkageConditions:" + allMixPadDbLinkageConditions);

            if (CollectionUtil.isNotEmptyCollection(allMixPadDbLinkageConditions)) {
                int size = allMixPadDbLinkageConditions.size();
                List<LinkageCondition> removedEditConditions = new ArrayList<>(size);
                for (LinkageCondition aamDbCondition : allMixPadDbLinkageConditions) {
                    // 数据库中的该授权Id的linkageCondition
                    String linkageConditionId = aamDbCondition.getLinkageConditionId();
                    // Stored rows without a condition id are left out of the comparison.
                    if (!TextUtils.isEmpty(linkageConditionId)) {

                        // 判断是否已经选择了，如果是，则不统计
                        boolean hasChoosed = false;
                        for (LinkageCondition curLinkageCondition : curLinkageConditions) {
                            if (StringUtil2.isEqual(linkageConditionId, curLinkageCondition.getLinkageConditionId())) {
                                hasChoosed = true;
                                break;
                            }
                        }
                        // The second list is checked only when the current list had no match.
                        // getRepeatedConditions passes the deleted conditions here.
                        if (!hasChoosed && CollectionUtil.isNotEmptyCollection(dbLinkageConditions)) {
                            for (LinkageCondition dbCondition : dbLinkageConditions) {
                                if (StringUtil2.isEqual(linkageConditionId, dbCondition.getLinkageConditionId())) {
                                    hasChoosed = true;
                                    break;
                                }
                            }
                        }
                        if (!hasChoosed) {
                            removedEditConditions.add(aamDbCondition);
                        }
                    }
                }

                allMixPadDbLinkageConditions.clear();
                // Kept stored rows go first, so for a shared id the current condition is the one
                // reported.
                allSelectedLinkageConditions.addAll(removedEditConditions);
                MyLogger.kLog().d("Check individuation repeat.removedEditConditions:" + removedEditConditions);
            }
            allSelectedLinkageConditions.addAll(curLinkageConditions);
            MyLogger.kLog().d("Check individuation repeat.curLinkageConditions:" + curLinkageConditions);
            
            List<String> checkedIndividuations = new ArrayList<>();
  
            for (LinkageCondition condition : allSelectedLinkageConditions) {
                // Conditions of other linkage types neither claim an id nor count as repeats.
                if (condition.getLinkageType() != 8) {
                    continue;
                }
                
                String authId = condition.getAuthorizedId();
                authId = IndividuationFactory.stripPunctuation(authId);
                if (checkedIndividuations.contains(authId)) {
                    for (LinkageCondition sameAuthCon : curLinkageConditions) {
                        String sameAuthId = IndividuationFactory.stripPunctuation(sameAuthCon.getAuthorizedId());
                        if (StringUtil2.isEqual(sameAuthId, authId)) {
                            repeatConditions.add(condition);
                            break;
                        }
                    }
                } else {
                    checkedIndividuations.add(authId);
                }
            }

            checkedIndividuations.clear();
            allSelectedLinkageConditions.clear();
        }
        return repeatConditions;
    }

    /**
     * Does nothing when authMap is empty or the output is not a notification output. An output id
     * with no entry in the map sets a null list.
     */
    private void fillAuthList(LinkageOutput output) {
        if (CollectionUtil.isNotEmptyMap(authMap)) {
            String outputId = output.getLinkageOutputId();
            if (DeviceUtil.isNotificationOutput(output)) {
                final List<NotificationAuth> list = authMap.get(outputId);
                output.setAuthList(list);
            }
        }
    }

    @Override
    public String addOutputFromDevice(Device device) {
        // Moves the first deleted output with the same device id, compared case-insensitively,
        // back into the added list. It resets the delay to zero and rebuilds the action from the
        // device's current stored status. It makes no onOutputsChanged call and returns null when
        // nothing matches.
        for (LinkageOutput deletedAction : linkageBind.getDeletedOutputs()) {
            if (deletedAction.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                deletedAction.setDelayTime(0);
                final String deviceId = device.getDeviceId();
                final DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
                // When buildAction yields null, an empty Action is used, so the output data are
                // filled from a blank action.
                Action action = ThingModelActionUtil.buildAction(device, statusDao.getStatusByDeviceId(deviceId), 3, null);
                if (action == null) {
                    action = new Action();
                }
                // 将stop(50)修正为open(100)
                if ("stop".equals(action.getCommand()) && action.getValue1() == 50) {
                    action.setCommand("open");
                    action.setValue1(100);
                }

                Action.setData(deletedAction, action);

                linkageBind.getAddedOutputs().add(deletedAction);
                // The return right after the removal keeps the for-each loop from advancing over
                // the changed list.
                linkageBind.getDeletedOutputs().remove(deletedAction);
                return deletedAction.getLinkageOutputId();
            }
        }
        return null;
    }

    public List<LinkageCondition> getRepeatedConditions(Device device) {
        // The added conditions serve as the current list and the deleted conditions as the stored
        // list.
        return findRepeatedConditions(device, linkage, linkageBind.getAddedConditions(), linkageBind.getDeletedConditions());
    }

    /**
     * 是否是自定义通知
     *
     * @return true:使用自定义通知
     */
    public boolean isCustomNotification() {
        return customNotification;
    }

    /**
     * 是否含有自定义通知
     *
     * @return true:含有
     */
    public boolean hasCustomNotification(List<LinkageOutput> outputs) {
        // A null or empty list gives false. One output with the command "custom notification" is
        // enough for true.
        if (CollectionUtil.isNotEmptyCollection(outputs)) {
            for (LinkageOutput output : outputs) {
                if ("custom notification".equals(output.getCommand())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Throws when linkage is null. With skipLoad true nothing is read, and linkageBind keeps its
     * conditions.
     */
    public void loadConditions() {
        if (linkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        if (!skipLoad) {
            List<LinkageCondition> conditions = linkageConditionDao.findSortedByLinkageId(linkage.getLinkageId());
            linkageBind.setConditions(conditions);
            onConditionsChanged(conditions);
        }
    }

    /**
     * 初始化
     * 加载联动输出表。
     */
    public void loadOutputs() {
        if (linkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // With skipLoad true, neither the outputs nor customNotification change.
        if (!skipLoad) {
            //查询数据库
            List<LinkageOutput> outputs = linkageOutputDao.queryByUid(linkage.getLinkageId());
            //对输出命令进行排序
            outputs = LinkageHelper.groupOutputsByDelay(outputs);
            // custom notification
            customNotification = hasCustomNotification(outputs);
            linkageBind.setOutputs(outputs);
            onOutputsChanged(outputs);
        }
    }

    public void onConditionsLoaded(List<LinkageCondition> conditionItems) {

    }

    /**
     * The given ids go to removeNotificationUsers, and then listeners receive the remaining added
     * outputs.
     */
    public void setDeviceIds(List<String> userIds) {
        linkageBind.removeNotificationUsers(userIds);
        onOutputsChanged(linkageBind.getAddedOutputs());
    }

    /**
     * Rereads the stored outputs and the stored conditions, then lets compareBindLists diff
     * linkageBind against them. The outputs are grouped by delay as in loadOutputs and get their
     * auth lists from authMap. With no linkage, both lists stay null.
     */
    public void reloadBindList() {
        MyLogger.hlog().d();
        List<LinkageOutput> dbOutputs = null;
        List<LinkageCondition> dbConditions = null;
        if (linkage != null && linkageOutputDao != null) {
            dbOutputs = linkageOutputDao.queryByUid(linkage.getLinkageId());
            dbOutputs = LinkageHelper.groupOutputsByDelay(dbOutputs);
            for (LinkageOutput output : dbOutputs) {
                fillAuthList(output);
            }
        }
        if (linkage != null && linkageConditionDao != null) {
            dbConditions = linkageConditionDao.findSortedByLinkageId(linkage.getLinkageId());
        }
        linkageBind.compareBindLists(dbOutputs, dbConditions);
    }

    public void doBind(boolean overwrite) {
        MyLogger.commLog().d();
        // Passes the overwrite flag to bind3, along with the full, modified and deleted lists of
        // both conditions and outputs.
        bind3(linkage, overwrite, linkageBind, linkageBind.getConditions(), linkageBind.getModifiedConditions(),
                linkageBind.getDeletedConditions(), linkageBind.getOutputs(), linkageBind.getModifiedOutputs(),
                linkageBind.getDeletedOutputs());
    }

    public void startBind(boolean save) {
        doBind(save);
    }

    /**
     * A null linkage only clears the field. Every added output gets the new linkage id. An added
     * condition that isEqualByLocal with a stored one is replaced by the stored instance;
     * otherwise it gets the linkage id once the last stored row is passed. Example: added [c1, c2]
     * and stored [d1], with c1 equal to d1, gives [d1, c2] and c2 is stamped. With no stored rows
     * the added conditions are left untouched.
     */
    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
        if (linkage != null) {
            List<LinkageOutput> outputItemList = linkageBind.getAddedOutputs();
            List<LinkageCondition> conditionItemList = linkageBind.getAddedConditions();
            if (!CollectionUtil.isEmptyCollection(outputItemList)) {
                for (LinkageOutput action : outputItemList) {
                    action.setLinkageId(this.linkage.getLinkageId());
                }
            }


            List<LinkageCondition> dbLinkageConditions = linkageConditionDao.findSortedByLinkageId(linkage.getLinkageId());
            if (!CollectionUtil.isEmptyCollection(conditionItemList) && !CollectionUtil.isEmptyCollection(dbLinkageConditions)) {
                int size = dbLinkageConditions.size();
                for (int i = 0; i < conditionItemList.size(); i++) {
                    LinkageCondition condition_need_save = conditionItemList.get(i);
                    for (int j = 0; j < size; j++) {
                        LinkageCondition condition_has_save = dbLinkageConditions.get(j);
                        if (LinkageCondition.isEqualByLocal(condition_need_save, condition_has_save)) {
                            conditionItemList.set(i, condition_has_save);
                            break;
                        } else {
                            // Reached only when no earlier stored row matched, because a match
                            // breaks out of the loop.
                            if (j == dbLinkageConditions.size() - 1) {
                                condition_need_save.setLinkageId(this.linkage.getLinkageId());
                            }
                        }
                    }
                }
            }

        }
    }

    public void setAuthMap(Map<String, List<NotificationAuth>> authMap) {
        this.authMap = authMap;
    }

    protected abstract void onBindStatus(int action, LinkageBindResult result);

    @Override
    public void onAddLinkageResult2(int resultCode, LinkageBindResult result) {
        // Result code 510 leaves linkageBind unchanged but is still reported. onBindStatus runs
        // before onBindResult, and a null result gives an empty exit list.
        if (resultCode != 510) {
            linkageBind.updateFromAddResult(result);
        }
        onBindStatus(resultCode, result);
        List<String> exitList = new ArrayList<>();
        if (result != null) {
            exitList = result.getExitList();
        }
        onBindResult(resultCode, linkageBind.buildBindItems(), exitList, result);
    }

    @Override
    public void onSetLinkageResult2(int resultCode, LinkageBindResult result) {
        if (resultCode != 510) {
            linkageBind.updateFromBindResult(result);
        }
        // Runs again after the update so that new items carry the linkage id and are swapped for
        // stored instances where equal. Set results get no onBindStatus call.
        setLinkage(linkage);
        List<String> exitList = new ArrayList<>();
        if (result != null) {
            exitList = result.getExitList();
        }
        onBindResult(resultCode, linkageBind.buildBindItems(), exitList, result);
    }

}
