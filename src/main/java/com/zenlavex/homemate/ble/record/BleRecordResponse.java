package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import java.util.List;

/**
 * Reply to a record read (cmd 15): the lock records after the asked time, in the same list form as
 * the user sync reply. An empty or absent list means there are no more records.
 */
public class BleRecordResponse extends BaseBleResponse {
    private List<BleLockRecord> data;

    public List<BleLockRecord> getBleLockRecords() {
        return data;
    }

    @Override
    public String toString() {
        return "BleRecordResponse{data=" + data + '}';
    }
}
