/*
 * Event carrying linkage conditions that were deleted. noticeLinkageConditionDeleted wraps a
 * non-empty list in one and posts it on the default EventBus, and subscribers read the list back
 * through getLinkageConditions.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 删除联动条件事件通知
 */
public class LinkageConditionDeletedEvent implements Serializable {

    private List<LinkageCondition> linkageConditions;

    public LinkageConditionDeletedEvent(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    public static void noticeLinkageConditionDeleted(List<LinkageCondition> linkageConditions) {
        // A null or empty list posts nothing; an exception from post is logged as a warning and
        // not rethrown.
        if (CollectionUtils.isNotEmptyCollection(linkageConditions)) {
            try {
                EventBus.getDefault().post(new LinkageConditionDeletedEvent(linkageConditions));
            } catch (Exception e) {
                MyLogger.kLog().w(e.getMessage());
            }
        }
    }

    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }
}
