package com.zenlavex.homemate.event;

public class QueryDataEvent extends BaseEvent {
    private ReadDataResult readDataResult;

    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }
}
