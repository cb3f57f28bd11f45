/*
 * Sends the read command for one page of one table and hands each matching reply to onReadResult.
 * read stores what it asked for under the command's serial, so a send failure or a reply lacking
 * the table or page can still name them. onEventMainThread accepts only cmd-4 replies whose serial
 * needProcess accepts, ends the wait, drops the entry and passes the result on. stopRead forgets
 * all pending reads, stops requests and unregisters this object from EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读表 (cmd 4): reads one page of one table of a gateway (or of the server, uid "server"); each
 * page comes back through onReadResult.
 */
public abstract class ReadData extends BaseRequest {

    /** The table and page each pending serial asked for, so a failure can still name them. */
    private final ConcurrentHashMap<Long, ReadDataResult> pendingReads = new ConcurrentHashMap<>();

    public ReadData(Context context) {
        mContext = context;
    }

    /**
     * @param dataType "all" for every row newer than updateTime
     */
    public void read(String uid, String tableName, int pageIndex, String dataType, long updateTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        Command command = CmdManage.queryDataCmd(mContext, uid, userName, updateTime, tableName, pageIndex, dataType);
        ReadDataResult pending = new ReadDataResult();
        pending.uid = uid;
        pending.tableName = tableName;
        pending.pageIndex = pageIndex;
        pending.dataType = dataType;
        // Stored before sending, so the entry exists when the reply or exception for this serial
        // comes.
        pendingReads.put(command.getSerial(), pending);
        doRequestAsync(mContext, this, command);
    }

    public void stopRead() {
        pendingReads.clear();
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        ReadDataResult failed = new ReadDataResult();
        // get, not remove: the entry stays until the posted event reaches onEventMainThread, which
        // removes it and takes the page index from it.
        ReadDataResult pending = pendingReads.get(serial);
        if (pending != null) {
            failed.tableName = pending.tableName;
            failed.dataType = pending.dataType;
        }
        failed.uid = uid;
        failed.cmd = 4;
        failed.serial = serial;
        failed.result = errorCode;
        // -1 marks an unknown page, which onEventMainThread replaces with the pending page index
        // when it has one.
        failed.tPage = -1;
        failed.pageIndex = -1;
        EventBus.getDefault().post(new QueryDataEvent(failed));
    }

    public final void onEventMainThread(QueryDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 4) {
            stopRequest(serial);
            ReadDataResult result = event.getReadDataResult();
            ReadDataResult pending = pendingReads.remove(serial);
            // The reply's table wins; the pending one is used only when the reply names none.
            String tableName = result.tableName != null ? result.tableName : pending != null ? pending.tableName : null;
            // For example, a failure posts pageIndex -1; if page 2 was asked for, onReadResult
            // gets 2. With no pending entry the -1 is passed on.
            int pageIndex = result.pageIndex >= 0 || pending == null ? result.pageIndex : pending.pageIndex;
            onReadResult(event.getUid(), tableName, result.dataType, pageIndex, result.datas, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    protected abstract void onReadResult(String uid, String tableName, String dataType, int pageIndex,
                                         List<?> dataList, int result);
}
