/*
 * Sends the delete-linkage command and handles its reply on the main thread through EventBus.
 * deleteLinkage remembers the linkage id per command serial; a failure is posted as a
 * DeleteLinkageEvent with cmd 166 carrying that id, so it meets the same handler as a server
 * reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.DeleteLinkageEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除智能联动 (cmd 166). On success the linkage, its conditions and its outputs are removed
 * locally before onDeleteLinkageResult runs.
 */
public abstract class DeleteLinkage extends BaseRequest {
    private final Context context;
    /**
     * Linkage id per pending serial, for replies that carry no id.
     */
    private final ConcurrentHashMap<Long, String> pendingLinkages = new ConcurrentHashMap<>();

    public DeleteLinkage(Context context) {
        this.context = context;
    }

    public void deleteLinkage(String uid, String userName, String linkageId) {
        Command command = ServerRequestBuilder.deleteLinkage(context, uid, userName, linkageId);
        if (command != null) {
            pendingLinkages.put(command.getSerial(), linkageId);
        }
        doRequestAsync(context, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Uses get, so the id stays until onEventMainThread removes it.
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, pendingLinkages.get(serial), 166, serial, errorCode, null, null));
    }

    public final void onEventMainThread(DeleteLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 166) {
            stopRequest(serial);
            String requested = pendingLinkages.remove(serial);
            // The id in the reply wins; the requested one fills in when the reply has none, and
            // the hook still gets null if neither is known.
            String linkageId = event.getLinkageId() != null ? event.getLinkageId() : requested;
            // Local rows are removed only on result 0 with a known id: the linkage first, then its
            // conditions, then its outputs.
            if (event.getResult() == 0 && linkageId != null) {
                new LinkageDao().deleteLinkageById(linkageId);
                LinkageConditionDao.getInstance().deleteByLinkageId(linkageId);
                new LinkageOutputDao().deleteByLinkageId(linkageId);
            }
            onDeleteLinkageResult(event.getUid(), linkageId, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void onDeleteLinkageResult(String uid, String linkageId, int result);
}
