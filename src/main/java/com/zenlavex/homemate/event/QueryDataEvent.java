package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.ReadDataResult;

/**
 * One page of a table read, posted with the cmd, serial, uid and result of the read.
 */
public class QueryDataEvent extends BaseEvent {
    private ReadDataResult readDataResult;

    public QueryDataEvent(ReadDataResult readDataResult) {
        super(readDataResult.cmd, readDataResult.serial, readDataResult.uid, readDataResult.result);
        this.readDataResult = readDataResult;
    }

    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }
}
