package com.zenlavex.homemate.bo.lock.response;

import com.zenlavex.homemate.bo.lock.request.BleUserSync;

import java.util.List;

/**
 * Reply to a member info query (BleQueryUserInfo, cmd 7): the lock users asked about, one when a
 * userId was given, all of them otherwise, each with the way it identifies.
 */
public class BleQueryMemberInfoResponse extends BaseBleResponse {
    private List<BleUserSync.BleUser> data;

    public List<BleUserSync.BleUser> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BleQueryMemberInfoResponse{userId=" + getUserId() + ", timestamp=" + getTimestamp() + ", data=" + data + '}';
    }
}
