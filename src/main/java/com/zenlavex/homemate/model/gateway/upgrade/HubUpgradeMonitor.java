/*
 * Polls the server for the current family's hub upgrade states until no hub reports status 0 or
 * five minutes pass, and reports the outcome to one listener. startCheck arms a timeout message
 * and then queries either at once or after ten seconds. Each result from the wrapped
 * HubUpgradeRequest schedules another query, reports success, or reports an error. All timing
 * lives in one main-looper Handler, and a pending timeout message is what marks a check as
 * running.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

public class HubUpgradeMonitor implements HubUpgradeChecker {

    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_QUERY = 1;
    /**
     * A 300000 ms overall window. With a 10000 ms gap before each scheduled poll, at most about 30
     * polls fit.
     */
    private static final int TIMEOUT_MILLIS = 5 * 60 * 1000;
    private static final int QUERY_DELAY_MILLIS = 10 * 1000;

    private Context context;


    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY:
                    requestUpgradeStatus();
                    break;
                case MSG_TIMEOUT:
                    // The timeout message is consumed either way. When a poll is pending it is
                    // logged and cancelled, and isChecking() returns false from then on.
                    if (handler.hasMessages(MSG_QUERY)) {
                        MyLogger.kLog().w("Checking hub upgrade...");
                        cancelCheck();
                    }
                    // The listener gets 10322 on every timeout, whether or not a poll was pending.
                    notifyListener(null, 10322);
                    break;
            }
        }
    };

    private HubUpgradeRequest request;

    public HubUpgradeMonitor(Context context) {
        this.context = context;
        // Wraps the request so that each reply drives the polling loop.
        request = new HubUpgradeRequest(context) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                super.onUpgradeResult(hubUpgradeStates, result);
                // Any hub with upgradeStatus 0 keeps the polling going; otherwise the full list
                // goes to the listener and the check ends. An empty list with result 0 also counts
                // as finished and is reported as success.
                if (result == 0) {
                    for (HubUpgradeState state : hubUpgradeStates) {
                        if (state.upgradeStatus == 0) {
                            scheduleQuery();
                            return;
                        }
                    }
                    notifyListener(hubUpgradeStates, result);
                    cancelCheck();
                } else {
                    // A failed reply with no network ends the check with 10319, even if time
                    // remains.
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        notifyListener(null, 10319);
                        cancelCheck();
                    } else if (isChecking()) {//There is already a query record, to continue the query, that is to put a query message
                        scheduleQuery();
                    } else {//No query record, return failure directly
                        notifyListener(null, result);
                        cancelCheck();
                    }
                }
            }
        };
    }

    /**
     * Error 0 means success. With no listener set, the outcome is dropped.
     */
    private void notifyListener(List<HubUpgradeState> states, int error) {
        if (listener != null) {
            if (error == 0) {
                listener.onSuccess(states);
            } else {
                listener.onError(error);
            }
        }
    }

    /**
     * Polls the family that FamilyHelper reports as current at that moment, not the id given to
     * startCheck.
     */
    private void requestUpgradeStatus() {
        request.requestFamilyUpgrade(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Removing first keeps at most one poll queued, so repeated scheduling does not stack polls.
     */
    private void scheduleQuery() {
        handler.removeMessages(MSG_QUERY);
        handler.sendEmptyMessageDelayed(MSG_QUERY, QUERY_DELAY_MILLIS);
    }

    @Override
    public void startCheck(String familyId, boolean requestImmediately) {
        // An empty family id fails with 1 and a missing network with 10319. Both return before any
        // message is touched, so a check already running is left as it is.
        if (TextUtils.isEmpty(familyId)) {
            notifyListener(null, 1);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyListener(null, 10319);
            return;
        }
        // Clears an earlier check's poll and timeout, so a restart gets a fresh five-minute
        // window.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
        if (requestImmediately) {
            requestUpgradeStatus();
        } else {
            scheduleQuery();
        }
    }

    @Override
    public void cancelCheck() {
        // Removes every message, including the timeout, so isChecking() becomes false.
        if (request != null) {
            request.cancelRequest();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True from startCheck until the timeout fires or cancelCheck runs.
     */
    public boolean isChecking() {
        return handler.hasMessages(MSG_TIMEOUT);
    }

    private HubUpgradeListener listener;

    public void setListener(HubUpgradeListener listener) {
        this.listener = listener;
    }

}
