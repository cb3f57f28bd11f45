package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.ServerKeyRequest;

/**
 * Allows only one server-key request at a time, using pendingCount as a guard. startRequest and
 * startRequestWithHub send the key request when the count is 0 and raise it to 1. A call made
 * while the count is 1 or more resets it to 0 and reports onRequestFailed(10265) instead. markIdle
 * sets the count to 1, and canRequest is true only below 1. The inner request ignores key results;
 * on an unmatched key it unregisters itself and reports its serial as the failure.
 */
public abstract class BaseCountedRequest extends BaseRequest2 {

    public static final int STATE_DONE = 1;
    private volatile int pendingCount = 0;
    private ServerKeyRequest request = new ServerKeyRequest(mContext) {
        @Override
        public void onGatewayKeyResult(String uid, int result, String gatewayKey) {
        }

        @Override
        public void onUnmatchedKey(int serial, String uid) {
            unregisterEvent(this);
            onRequestFailed(serial);
        }
    };

    public BaseCountedRequest(Context context) {

    }

    private synchronized void resetCount() {
        pendingCount = 0;
    }

    private synchronized void incrementCount() {
        pendingCount++;
    }

    public void stopAll() {
        stopRequest2();
        stopProcessResult();
    }

    protected void stopRequest2() {
        if (request != null) {
            request.stopProcessResult();
        }
    }

    protected abstract void onRequestFailed(int error);

    protected void startRequest() {
        // For example, a first call sends and sets the count to 1, a second call fails with 10265
        // and resets the count, and a third call sends again.
        if (getCount() >= 1) {
            resetCount();
            onRequestFailed(10265);
        } else {
            incrementCount();
            request.requestServerKey(true);
        }
    }

    protected void startRequestWithHub(String uid) {
        if (getCount() >= 1) {
            resetCount();
            onRequestFailed(10265);
        } else {
            incrementCount();
            request.requestServerKeyForUser(false, uid, null);
        }
    }

    protected void resetState() {
        resetCount();
    }

    protected void markIdle() {
        setCount(1);
    }

    private synchronized int getCount() {
        return pendingCount;
    }

    protected synchronized void setCount(int state) {
        this.pendingCount = state;
    }

    protected final boolean canRequest() {
        return getCount() < STATE_DONE;
    }
}
