package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import java.util.List;

public class DistributionBoxCacheDataEvent extends BaseEvent {
    private List distributionBoxCacheData;

    public DistributionBoxCacheDataEvent() {
    }

    public DistributionBoxCacheDataEvent(BaseEvent baseEvent, List<DistributionBoxCacheData> arg1) {
        super(baseEvent);
        // arg1 is not read by any caller
    }
    public List getDistributionBoxCacheData() {
        return distributionBoxCacheData;
    }
}
