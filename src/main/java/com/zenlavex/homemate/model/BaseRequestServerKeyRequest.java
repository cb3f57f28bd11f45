/*
 * Base class for requests that need a key from the server before they can proceed. It wraps a
 * RequestKey and allows one key request per cycle: a second request before the count is reset
 * reports 265 instead of asking again. The outcome of each key request is passed to
 * onRequestKeyResult, which subclasses implement.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * 需要请求key的类的父类.<br>
 * 请勿随意修改.
 *
 */
public abstract class BaseRequestServerKeyRequest extends BaseRequest {

    private RequestKey mRequestKey;
    protected Context mContext;
    /**
     * With a limit of 1, only one key request is sent per cycle: count 0 sends and moves to 1, and
     * count 1 resets to 0 and fails with 265.
     */
    private static final int REQUEST_KEY_MAX_COUNT = 1;

    public BaseRequestServerKeyRequest(Context context) {
        mContext = context;
        mRequestKey = new RequestKey(context) {

            @Override
            public void onRequestResult(String uid, int result, String key) {
                // 不处理带uid的结果
            }

            // Only the result without a uid is forwarded; the key string is dropped here and only
            // the result code reaches the subclass.
            @Override
            public void onRequestResult(int result, String key) {
                onRequestKeyResult(result);
            }
        };
    }

    /**
     * Subclasses call this to clear the attempt count, for example after a successful key, so the
     * next requestKey call can send again.
     */
    protected void resetReqeustCount() {
        resetCount();
    }

    /**
     * 向服务器请求key.<br>
     */
    protected void requestKey() {
        // Reaching the limit resets the count before reporting 265, so a third call would send a
        // request again.
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.requestServerKey(false);
        }
    }

    /**
     * 向服务器请求key, for the account userName (e.g. the e-mail being registered) rather than the
     * cached current user.<br>
     */
    protected void requestKey(String userName) {
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.requestServerKey(false, userName);
        }
    }

    /**
     * <p>Description:是否需要请求key.<br>
     *
     * @return true表示需要请求key.
     */
    protected final boolean isNeedRequestKey() {
        // True only while the count is 0, that is, before the one allowed request of this cycle.
        return getCount() < REQUEST_KEY_MAX_COUNT;
    }

    //------------------------request key count-----------------------------------------

    private volatile int mRequestedCount = 0;

    private synchronized void resetCount() {
        mRequestedCount = 0;
    }

    private synchronized void addCount() {
        mRequestedCount++;
    }

    private synchronized int getCount() {
        return mRequestedCount;
    }

    //------------------------key result-----------------------------------------

    /**
     * 答复请求服务器key是否成功.<br>
     *
     * @param result
     */
    protected abstract void onRequestKeyResult(int result);
}
