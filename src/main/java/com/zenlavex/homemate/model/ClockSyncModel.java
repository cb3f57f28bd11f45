/*
 * Sends a clock-sync command for a gateway and handles its reply, saving the time zone and DST
 * flag on the stored gateway when the sync succeeds. syncClock builds the command with
 * ServerRequestBuilder.updateUserInfo, files the uid, time zone and DST under the command's
 * serial, then sends it asynchronously. Replies arrive as ClockSyncEvent with command 47, and so
 * do the events posted by onAsyncException. onEventMainThread matches the serial, calls the
 * onClockSynced hook and the listener, updates the Gateway on result 0, and then drops the
 * per-serial entries.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 时钟同步
 */
public class ClockSyncModel extends BaseRequest2 {

    private static final String TAG = "z";
    /**
     * Last values passed to syncClock; used for a reply whose serial has no entry of its own.
     */
    private String timeZone;
    private int dst;
    /**
     * Keyed by command serial so several syncs can be in flight at once; filled in syncClock and
     * emptied in onEventMainThread.
     */
    private Map<Long, String> pendingUids = new HashMap<>();
    private Map<Long, String> pendingTimeZones = new HashMap<>();
    private Map<Long, Integer> pendingDsts = new HashMap<>();

    private Context context;

    public ClockSyncModel(Context context) {
        this.context = context;
        pendingUids.clear();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exception) {
        // Turns a send exception into a command-47 ClockSyncEvent whose result is the exception
        // code, so it takes the same path as a normal reply.
        EventBus.getDefault().post(new ClockSyncEvent(47, serial, exception, uid));
    }

    public final void onEventMainThread(ClockSyncEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        // Events that fail needProcess for their serial, or carry another command, are only logged
        // together with the serials this object expects.
        if (needProcess(serial) && event.getCmd() == 47) {
            stopRequest(serial);
            // For a serial sent by syncClock, the hook and listener fire only if the event has a
            // non-empty uid, and only then is the pending uid removed; a serial with no pending
            // uid always reaches the hook.
            if (pendingUids.containsKey(serial)) {
                if (!StringUtil2.isEmpty(uid)) {
                    onClockSynced(uid, serial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    pendingUids.remove(serial);
                }
            } else {
                onClockSynced(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
            // On result 0 the per-serial values win. Example: syncClock(..., "GMT+8", 1, ...)
            // gives serial 5, and a reply for serial 5 with result 0 sets time zone "GMT+8" and
            // dst 1 on the gateway found by the event's uid.
            if (event.getResult() == 0) {
                Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                gateway.setTimeZone(pendingTimeZones.containsKey(serial) ? pendingTimeZones.get(serial) : timeZone);
                gateway.setDst(pendingDsts.containsKey(serial) ? pendingDsts.get(serial) : dst);
                GatewayDao.getInstance().updateGateway(gateway);
            }
            // Cleared whatever the result, so failed syncs leave no entries behind.
            pendingTimeZones.remove(serial);
            pendingDsts.remove(serial);
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty hook for subclasses; it runs before the listener is told.
     */
    public void onClockSynced(String uid, long serial, int resultCode) {

    }

    /**
     * 同步时钟给网关
     */
    public void syncClock(String uid, String userId, String time, int dst, int gatewayVer) {
        this.timeZone = time;
        this.dst = dst;
        Command command = ServerRequestBuilder.updateUserInfo(context, uid, userId, time, dst, gatewayVer);
        long serial = command.getSerial();
        pendingUids.put(serial, uid);
        pendingTimeZones.put(serial, time);
        pendingDsts.put(serial, dst);
        doRequestAsync(context, this, command);
    }

}
