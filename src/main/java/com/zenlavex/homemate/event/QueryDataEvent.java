package com.zenlavex.homemate.event;

public class QueryDataEvent extends BaseEvent {
    private int readDataResult;

    public int getReadDataResult() {
        return readDataResult;
    }
}
