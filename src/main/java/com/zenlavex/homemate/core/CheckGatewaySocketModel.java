/*
 * Reports a network-availability result for a gateway uid to every registered listener. check asks
 * NetUtil for the connection type, and only a result of 0 produces a callback, with code 319 and
 * false. Listeners accumulate in a list shared by registration and callback, and both hold the
 * instance lock while touching it.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckGatewaySocketModel {
    private Context mContext;

    public CheckGatewaySocketModel(Context mContext) {
        this.mContext = mContext;
    }

    public void check(String uid) {
        boolean isNetAvailable;
        int netType = NetUtil.judgeNetConnect(mContext);
        // Only type 0 is handled, so for any other value check returns without notifying anyone.
        switch (netType) {
            case 0:
                isNetAvailable = false;
                callback(uid, 319, isNetAvailable);
                break;
        }
    }

    public interface OnCheckGatewayOnlineListener {
        /**
         * @param uid         网关id
         * @param errCode     结果码
         * @param isNetAvaila 是否在线
         */
        public void onCheckResult(String uid, int errCode, boolean isNetAvaila);
    }

    private List<OnCheckGatewayOnlineListener> mListeners = new ArrayList<OnCheckGatewayOnlineListener>();

    /**
     * Listeners run on the caller's thread inside the lock, and the loop bound is read once, so a
     * listener registered from inside onCheckResult is not called in the same round.
     */
    private void callback(String uid, int errCode, boolean isNetAvaila) {
        synchronized (this) {
            OnCheckGatewayOnlineListener onCheckGatewayOnlineListener;
            int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                onCheckGatewayOnlineListener = mListeners.get(i);
                if (onCheckGatewayOnlineListener != null) {
                    onCheckGatewayOnlineListener.onCheckResult(uid, errCode, isNetAvaila);
                }

            }
        }
    }

    public void setOnCheckGatewayOnlineListener(OnCheckGatewayOnlineListener onCheckGatewayOnlineListener) {
        synchronized (this) {
            // The comparison is by identity (==), so each instance is stored once, and a null
            // argument can also be stored once; callback skips it.
            boolean isDplicate = false;
            int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                if (onCheckGatewayOnlineListener == mListeners.get(i)) {
                    isDplicate = true;
                    break;
                }
            }
            if (!isDplicate) {
                mListeners.add(onCheckGatewayOnlineListener);
            }
        }
    }
}
