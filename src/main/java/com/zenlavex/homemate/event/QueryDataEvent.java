package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.ReadDataResult;
public class QueryDataEvent extends BaseEvent {
    private ReadDataResult readDataResult;

    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }
}
