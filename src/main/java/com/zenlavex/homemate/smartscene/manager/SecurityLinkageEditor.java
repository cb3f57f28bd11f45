/*
 * Edits the outputs and conditions tied to a Security, using its security id as the linkage id.
 * bindType 0 loads outputs of output type 1, and bindType 1 loads those of type 2. Loaded
 * conditions take missing uids from their device records, and conditions whose device is unknown
 * are dropped. resetBindLists diffs linkageBind against stored outputs and pending conditions, and
 * retryBind resends everything through bindSecurity.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 非场景联动编辑器（设防撤防）
 */
public abstract class SecurityLinkageEditor extends LinkageEditorBase {
    private Security security;

    /**
     * Only 0 and 1 select an output type. Any other value loads no outputs, so null reaches
     * setOutputs and the callback.
     */
    private int bindType;

    /**
     * Set by setPendingConditions and read only by resetBindLists when bindType is 0.
     */
    private List<LinkageCondition> pendingConditions;

    public SecurityLinkageEditor(Context context, Security security, int bindType) {
        super(context);
        this.security = security;
        this.bindType = bindType;
        if (security != null) {
            reloadOutputs();
            reloadConditions();
        }
    }

    /**
     * Loops over a copy so that target can change inside the loop. A condition without a uid takes
     * its device's uid and moves to the end of target, and one whose device is not found is
     * removed. Example: [a without uid, b] gives [b, a] with a's uid filled in.
     */
    private void syncConditionUids(List<LinkageCondition> target, List<LinkageCondition> dbConditionOriginal) {
        List<LinkageCondition> dbConditionUpgrade = new ArrayList<>();
        dbConditionUpgrade.addAll(dbConditionOriginal);
        for (LinkageCondition condition : dbConditionUpgrade) {
            //检查是否有Uid
            String deviceId = condition.getDeviceId();
            BaseBo baseBo = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (baseBo != null) {
                if (StringUtil2.isEmpty(condition.getUid())) {
                    target.remove(condition);
                    condition.setUid(baseBo.getUid());
                    target.add(condition);
                }
            } else {
                target.remove(condition);
            }
        }
    }

    @Override
    public boolean isEmptyId(String id) {
        return "".equals(id);
    }

    /**
     * A null security is ignored and the current one is kept; otherwise both lists reload.
     */
    public void setSecurity(Security security) {
        if (security != null) {
            this.security = security;
            reloadOutputs();
            reloadConditions();
        }
    }

    public void reloadConditions() {
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // Conditions are read by security id and fixed in place before they are stored and passed
        // on.
        List<LinkageCondition> conditions = linkageConditionDao.findSortedByLinkageId(security.getSecurityId());
        syncConditionUids(conditions, conditions);
        linkageBind.setConditions(conditions);
        onConditionsChanged(conditions);
    }

    public void reloadOutputs() {
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageOutput> outputList = null;
        if (this.bindType == 0) {
            outputList = linkageOutputDao.queryByUidAndOutputType(security.getSecurityId(), 1);
        } else if (this.bindType == 1) {
            outputList = linkageOutputDao.queryByUidAndOutputType(security.getSecurityId(), 2);
        }
        linkageBind.setOutputs(outputList);
        onOutputsChanged(outputList);
    }

    /**
     * Throws when there is no security. With bindType 0 the pending conditions form the stored
     * baseline for conditions. With bindType 1 the conditions are emptied and the baseline is an
     * empty list.
     */
    public void resetBindLists() {
        MyLogger.hlog().d();
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageOutput> dbOutputs = null;
        if (linkageOutputDao != null) {
            if (this.bindType == 0) {
                dbOutputs = linkageOutputDao.queryByUidAndOutputType(security.getSecurityId(), 1);
            } else if (this.bindType == 1) {
                dbOutputs = linkageOutputDao.queryByUidAndOutputType(security.getSecurityId(), 2);
            }
        }
        List<LinkageCondition> dbConditions = null;
        if (security != null && linkageConditionDao != null) {
            dbConditions = new ArrayList<>();
            if (this.bindType == 0 && !CollectionUtil.isEmptyCollection(pendingConditions)) {
                dbConditions.addAll(pendingConditions);
            }
        }
        if (this.bindType == 1) {
            linkageBind.setConditions(new ArrayList<>(1));
        }
        linkageBind.compareBindLists(dbOutputs, dbConditions);
    }

    /**
     * 重试
     */
    public void retryBind() {
        MyLogger.commLog().d("retry()");
        // Modified conditions are passed as null.
        bindSecurity(security, linkageBind.getConditions(), null, linkageBind.getDeletedConditions(),
                linkageBind.getOutputs(), linkageBind.getModifiedOutputs(), linkageBind.getDeletedOutputs());
    }

    public void retry2() {
        retryBind();
    }

    public void setPendingConditions(List<LinkageCondition> conditions) {
        this.pendingConditions = conditions;
    }

    /**
     * Replaces the security without reloading either list.
     */
    public void setSecurityOnly(Security security) {
        this.security = security;
    }
}
