/*
 * Sends the command that pauses or re-activates a linkage and handles its reply on the main thread
 * through EventBus. startActivateLinkage remembers, per command serial, which linkage and flag
 * were asked for; a failure is posted as an ActivateLinkageEvent with cmd 167, so it takes the
 * same path as a server reply. onEventMainThread then stops the request, drops the pending entry,
 * stores the flag on success and calls the hook and the optional listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ActivateLinkageEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 激活/暂停智能联动 (cmd 167). On success the linkage's pause flag is stored locally before
 * onActivateLinkageResult runs.
 */
public abstract class ActivateLinkage extends BaseRequest {
    private final Context context;
    /** The linkage and the pause flag each pending serial asked for. */
    private final ConcurrentHashMap<Long, Object[]> pendingRequests = new ConcurrentHashMap<>();

    public ActivateLinkage(Context context) {
        this.context = context;
    }

    /**
     * @param isPause 1 pauses the linkage, 0 makes it active again
     */
    public void startActivateLinkage(String uid, String userName, String linkageId, int isPause) {
        Command command = ServerRequestBuilder.setLinkagePause(context, uid, userName, linkageId, isPause);
        if (command != null) {
            // Element 0 is the linkage id as a String and element 1 the boxed isPause Integer; the
            // casts in onEventMainThread rely on this order.
            pendingRequests.put(command.getSerial(), new Object[]{linkageId, isPause});
        }
        doRequestAsync(context, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Read with get, not remove; the entry is cleared when the posted event is handled.
        Object[] pending = pendingRequests.get(serial);
        EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, errorCode, uid,
                pending == null ? null : (String) pending[0], 0));
    }

    public final void onEventMainThread(ActivateLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 167) {
            stopRequest(serial);
            // Removed whatever the result, so a later event for the same serial finds null and
            // skips the local save.
            Object[] pending = pendingRequests.remove(serial);
            if (event.getResult() == 0 && pending != null) {
                LinkageDao linkageDao = new LinkageDao();
                Linkage linkage = linkageDao.getLinkageById((String) pending[0]);
                if (linkage != null) {
                    linkage.setIsPause((Integer) pending[1]);
                    linkageDao.save(linkage);
                }
            }
            // Runs after the save, so the hook already reads the new pause flag from LinkageDao.
            onActivateLinkageResult(event.getUid(), serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void onActivateLinkageResult(String uid, long serial, int result);
}
