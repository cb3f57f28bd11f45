/*
 * Sends the extended user-info query for one user id and passes the status and typed response to
 * an optional listener. Events from this request are posted on the EventBus as a BleEvent with cmd
 * 7, the mac, the serial and the error code.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;

import de.greenrobot.event.EventBus;

public class MemberInfoQueryRequest extends BaseBleRequest<BleQueryMemberInfoResponse> {

    public static final int INVALID_USER_ID = -1;

    public MemberInfoQueryRequest() {

    }

    public interface MemberInfoListener {
        void onResult(int status, BleQueryMemberInfoResponse response);
    }

    private MemberInfoListener listener;

    @Override
    protected void onResponse(int status, BleQueryMemberInfoResponse response) {
        // A missing listener means the result is discarded.
        if (listener != null) {
            listener.onResult(status, response);
        }
    }

    /**
     * The id goes straight into BleCommandBuilder.queryUserInfoExt; no range check happens here.
     */
    public void queryMemberInfo(int userId) {
        doRequestAsync(this, BleCommandBuilder.queryUserInfoExt(userId));
    }

    public void setListener(MemberInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(7);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }
}
