/*
 * Sends a reset command of a given type for a device uid and reports the reply through
 * onResetResult, an empty hook for subclasses, and through an optional eventDataListener.
 * startReset maps each command serial to its uid; the main-thread handler accepts only command-31
 * events whose serial is known and whose uid is non-empty, and removes the mapping once handled.
 * Async failures are posted as a ResetEvent carrying the error code as its result, so they pass
 * through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class Reset extends BaseRequest {

    private static final String TAG = Reset.class.getSimpleName();

    private Context mContext;
    /**
     * Keyed by command serial; an entry remains until a matching reply with a non-empty uid
     * arrives.
     */
    private Map<Long, String> mSerialToUids = new HashMap<Long, String>();

    public Reset(Context context) {
        this.mContext = context;
        mSerialToUids.clear();
    }

    /**
     * 开始重置操作
     *
     * @param uid            UID
     * @param userName       用户名
     * @param type           重置类型
     */
    public void startReset(String uid, String userName, int type) {

        final Command command = CmdManager.resetCmd(mContext, uid, userName, type);

        long serial = command.getSerial();
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);

    }

    public final void onEventMainThread(ResetEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 31) {
            stopRequest(reSerial);
            // A serial with no uid entry, or with an empty uid, is stopped but produces no
            // callback.
            if (mSerialToUids.containsKey(reSerial)) {
                String uid = mSerialToUids.get(reSerial);
                if (!StringUtil.isEmpty(uid)) {

                    onResetResult(uid, reSerial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    mSerialToUids.remove(reSerial);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Command 31 matches the handler's filter, so the error reaches onResetResult like a
        // normal reply while the serial is still mapped.
        EventBus.getDefault().post(new ResetEvent(31, serial, errorCode));
    }

    public void onResetResult(String uid, long serial, int result) {

    }
}
