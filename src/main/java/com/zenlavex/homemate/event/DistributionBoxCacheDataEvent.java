/*
 * Carries the reply to the distribution box cache query with its list of cached readings, next to
 * the inherited cmd, serial, uid and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxCacheData;

import java.util.List;

/**
 * Result of the distribution box cache query (cmd 170) with the cached readings.
 */
public class DistributionBoxCacheDataEvent extends BaseEvent {
    private List<DistributionBoxCacheData> distributionBoxCacheData;

    /**
     * Takes the common reply fields from baseEvent through the BaseEvent constructor, then keeps
     * the list reference exactly as passed, without copying it.
     */
    public DistributionBoxCacheDataEvent(BaseEvent baseEvent, List<DistributionBoxCacheData> distributionBoxCacheData) {
        super(baseEvent);
        this.distributionBoxCacheData = distributionBoxCacheData;
    }

    public List<DistributionBoxCacheData> getDistributionBoxCacheData() {
        return distributionBoxCacheData;
    }
}
