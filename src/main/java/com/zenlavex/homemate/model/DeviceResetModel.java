/*
 * Sends a command that queries devices by type as part of a reset, and reports the answer for each
 * serial. sendReset records the user name under the command's serial before the asynchronous send.
 * When a ResetEvent with cmd 31 arrives, onEventMainThread looks that name up, calls onResetResult
 * and the listener, and then drops the entry.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置设备
 */
public class DeviceResetModel extends BaseRequest2 {

    private final static String TAG = "n2";
    private Context context;
    /**
     * key-serial
     */
    private Map<Long, String> pendingNames = new HashMap<Long, String>();

    public DeviceResetModel(Context context) {
        this.context = context;
        pendingNames.clear();
    }

    public void sendReset(String userName, String uid, int type) {
        Command command = ServerRequestBuilder.queryDevicesByType(context, userName, uid, type);
        long serial = command.getSerial();
        // The name is stored before doRequestAsync, so the entry already exists when the reply
        // event is handled.
        pendingNames.put(serial, userName);
        doRequestAsync(context, this, command);
    }

    /**
     * 接收异步命令异常的事件
     */
    @Override
    protected final void onAsyncException(String threadName, long serial, int what) {
        // An async failure becomes a ResetEvent with cmd 31 and the error code as its result, so
        // it goes through the same handler as a reply.
        EventBus.getDefault().post(new ResetEvent(31, serial, what));
    }

    public final void onEventMainThread(ResetEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 31) {
            stopRequest(serial);
            if (pendingNames.containsKey(serial)) {
                String userName = pendingNames.get(serial);
                // A reply whose serial maps to an empty name produces no callback.
                if (!StringUtil2.isEmpty(userName)) {
                    onResetResult(userName, serial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    pendingNames.remove(serial);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void onResetResult(String userName, long serial, int result) {

    }

}
