/*
 * Keeps a linkage's conditions and outputs in the inherited statistics object. It loads the
 * existing ones from the local linkage DAOs and resubmits the pending add, modify and delete lists
 * through bind. The constructor loads from the database only when a linkage is given, and the
 * refresh methods throw when it is missing. Result callbacks update the statistics, and after a
 * set reply the linkage ID is written back onto outputs and conditions through setLinkage.
 * Subclasses receive add results through onAddLinkageBindResult and every result through
 * onLinkageBindResult.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联动绑定类，负责为联动添加/修改/删除 已联动条件和执行动作
 */
public abstract class LinkageBindPersenter extends BindPersenter {

    private Linkage mLinkage;
    /**
     * Holds auth lists keyed by linkage output ID, which removeSceneBindByLocal applies to
     * notification outputs. The setter stores the given map itself.
     */
    private Map<String, List<NotificationAuth>> notificationAuthListMap = new HashMap<>();

    public LinkageBindPersenter(Context context, Linkage linkage) {
        super(context);
        mLinkage = linkage;
        // Skipping the refresh for a null linkage avoids the NullPointerException that the refresh
        // methods throw.
        if (linkage != null) {
            refreshExistLinkageOutputs();
            refreshExistLinkageConditons();
        }
    }

    /**
     * 设置相关联的联动，并更新联动执行动作和联动条件的联动id
     *
     * @param linkage 相关联的联动
     */
    public void setLinkage(Linkage linkage) {
        mLinkage = linkage;
        if (mLinkage != null) {
            // Writes the linkage ID onto every output held in the statistics.
            List<LinkageOutput> linkageOutputsForCheckConflict = mLinkageBIndStatistics.getLinkageOutputs();
            //更新联动执行动作的联动id
            List<LinkageCondition> linkageConditionsForCheckConflict = mLinkageBIndStatistics.getLinkageConditions();
            if (!CollectionUtils.isEmpty(linkageOutputsForCheckConflict)) {
                for (LinkageOutput linkageBindForCheckConflict : linkageOutputsForCheckConflict) {
                    linkageBindForCheckConflict.setLinkageId(mLinkage.getLinkageId());
                }
            }
            //更新联动条件的联动id
            List<LinkageCondition> local = mLinkageConditionDao.selLinkageConditionsByLinkageId(mLinkage.getLinkageId());
            // Conditions are matched only when both lists are non-empty. If the database has none
            // for this linkage, the in-memory conditions keep their old linkage ID.
            if (!CollectionUtils.isEmpty(linkageConditionsForCheckConflict)
                    && !CollectionUtils.isEmpty(local)) {
                int count = local.size();
                for (int i = 0; i < linkageConditionsForCheckConflict.size(); i++) {
                    LinkageCondition linkageConditionForCheckConflict = linkageConditionsForCheckConflict.get(i);
                    for (int j = 0; j < count; j++) {
                        LinkageCondition linkageCondition = local.get(j);
                        // A condition that matches a stored one by isEqualByLocal is replaced by
                        // the stored object. One that matches none gets the new ID after the last
                        // stored entry has been checked. For example, with in-memory [c1, c2] and
                        // stored [d1], where only c1 equals d1, c1 becomes d1 and c2 gets the new
                        // linkage ID.
                        if (LinkageCondition.isEqualByLocal(linkageConditionForCheckConflict, linkageCondition)) {
                            linkageConditionsForCheckConflict.set(i, linkageCondition);
                            break;
                        } else if (j == local.size() - 1) {
                            linkageConditionForCheckConflict.setLinkageId(mLinkage.getLinkageId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存联动执行动作
     */
    public void saveLinkageOutputs() {
        retry();
    }

    /**
     * 重新绑定联动
     */
    public void retry() {
        MyLogger.commLog().d();
        // Sends the lists as the statistics hold them now, so calling this again after a failure
        // resends the same pending changes.
        bind(mLinkage, mLinkageBIndStatistics.getAddLinkageConditions(),
                mLinkageBIndStatistics.getModifyLinkageConditions(), mLinkageBIndStatistics.getDeleteLinkageConditions()
                , mLinkageBIndStatistics.getAddLinkageOutputs(), mLinkageBIndStatistics.getModifyLinkageOutputs(),
                mLinkageBIndStatistics.getDeleteLinkageOutputs());
    }

    /**
     * 重新选择联动条件
     */
    public void selectLinkageConditions(List<LinkageCondition> linkageBindsForCheckConflict) {
    }

    /**
     * 将删除列表中该设备的联动执行动作重置为默认动作，并重新加入联动执行动作列表
     */
    @Override
    public String removeDeleteLinkageOutput(Device device) {
        List<LinkageOutput> linkageBindsForCheckConflict = mLinkageBIndStatistics.getDeleteLinkageOutputs();
        for (LinkageOutput linkageBind : linkageBindsForCheckConflict) {
            // Only the first output in the delete list whose device ID matches, ignoring case, is
            // restored. It stays in the delete list and is also appended to the output list.
            if (linkageBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                linkageBind.setDelayTime(0);
                // The default action is built from the device's stored status. When none is found,
                // an empty Action is used instead.
                Action action = BindTool.getDefaultAction(device, DeviceStatusDao.getInstance()
                        .selDeviceStatus(device.getDeviceId()), 3);
                if (action == null) {
                    action = new Action();
                }
                if (action != null) {
                    // A default of stop at value 50 is turned into open at 100 before it is copied
                    // onto the output.
                    if ("stop".equals(action.getCommand())
                            && action.getValue1() == 50) {
                        action.setCommand("open");
                        action.setValue1(100);
                    }
                    Action.setData(linkageBind, action);
                }
                mLinkageBIndStatistics.getLinkageOutputs().add(linkageBind);
                return linkageBind.getLinkageOutputId();
            }
        }
        // A null return means the device had no output in the delete list.
        return null;
    }

    /**
     * 添加绑定联动执行动作结果
     *
     * @param result
     * @param linkageBindResult
     */
    @Override
    public void onAddLinkageOutput(int result, LinkageBindResult linkageBindResult) {
        // Any result other than 510 is recorded as a success, including a call with a null result
        // object.
        if (result != 510) {
            mLinkageBIndStatistics.addLinkageOutputSuccess(linkageBindResult);
        }
        onAddLinkageBindResult(result, linkageBindResult);
        onLinkageBindResult(result, mLinkageBIndStatistics.getBindFailLists(),
                linkageBindResult != null ? linkageBindResult.getExitList() : null);
    }

    /**
     * 设置绑定联动执行动作结果
     *
     * @param result
     * @param linkageBindResult
     */
    @Override
    public void onSetLinkageOutput(int result, LinkageBindResult linkageBindResult) {
        if (result != 510) {
            mLinkageBIndStatistics.modifyLinkageOutputSuccess(linkageBindResult);
        }
        // Re-running setLinkage after the reply writes the linkage ID onto the current outputs and
        // re-matches the conditions against the database.
        setLinkage(mLinkage);//更新联动执行动作的联动id
        onLinkageBindResult(result, mLinkageBIndStatistics.getBindFailLists(),
                linkageBindResult != null ? linkageBindResult.getExitList() : null);
    }

    /**
     * 添加联动执行动作的绑定结果回调
     *
     * @param result
     */
    protected abstract void onAddLinkageBindResult(int result, LinkageBindResult linkageBindResult);

    /**
     * 从本地数据库刷新已添加的联动执行动作
     */
    public void refreshExistLinkageOutputs() {
        if (mLinkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageOutput> existLinkageOutputs = mLinkageOutputDao.selLinkageOutputs(mLinkage.getLinkageId());
        // Replaces the outputs in the statistics with the database rows, then notifies listeners
        // with that same list.
        mLinkageBIndStatistics.setLinkageOutputs(existLinkageOutputs);
        callBackLinkageOutputsChanged(existLinkageOutputs);
    }

    /**
     * 从本地数据库刷新已添加的联动条件
     */
    public void refreshExistLinkageConditons() {
        if (mLinkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageCondition> existLinkageConditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mLinkage
                .getLinkageId());
        mLinkageBIndStatistics.setLinkageConditions(existLinkageConditions);
        callBackLinkageConditionsChanged(existLinkageConditions);
    }

    public void removeSceneBindByLocal() {
        MyLogger.hlog().d();
        List<LinkageOutput> linkageOutputs = null;
        List<LinkageCondition> linkageConditions = null;
        // Either list stays null when there is no linkage or the DAO is missing, and
        // resetListWithLocal receives that null.
        if (mLinkage != null && mLinkageOutputDao != null) {
            linkageOutputs = mLinkageOutputDao.selLinkageOutputs(mLinkage.getLinkageId());
            for (LinkageOutput linkageOutput : linkageOutputs) {
                setLinkageOutputAuthList(linkageOutput);
            }
        }
        if (mLinkage != null && mLinkageConditionDao != null) {
            linkageConditions = mLinkageConditionDao.selLinkageConditionsByLinkageId(mLinkage.getLinkageId());
        }
        mLinkageBIndStatistics.resetListWithLocal(linkageOutputs, linkageConditions);
    }

    private void setLinkageOutputAuthList(LinkageOutput linkageOutput) {
        // Only app notification outputs get an auth list, and only when the map is non-empty. An
        // output ID with no entry gets null.
        if (CollectionUtils.isNotEmpty(notificationAuthListMap) && BindTool.isAppNotification(linkageOutput)) {
            linkageOutput.setAuthList(notificationAuthListMap.get(linkageOutput.getLinkageOutputId()));
        }
    }

    public void setNotificationAuthListMap(Map<String, List<NotificationAuth>> notificationAuthListMap) {
        this.notificationAuthListMap = notificationAuthListMap;
    }

    /**
     * 过滤移除已退出成员的消息推送与联动
     *
     * @param exitList
     */
    public void removeExitMemberList(List<String> exitList) {
        // Removes the exited members from the statistics, then reports the resulting output list.
        mLinkageBIndStatistics.removeExitMemberList(exitList);
        callBackLinkageOutputsChanged(mLinkageBIndStatistics.getLinkageOutputs());
    }
}
