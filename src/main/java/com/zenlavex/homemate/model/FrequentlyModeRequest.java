/*
 * Saves or removes a frequently used scene mode on the server and mirrors the change in
 * FrequentlyModeDao. saveMode builds its command with ServerRequestBuilder.saveFrequentlyMode.
 * removeMode builds its own command 366 from the uid, the user name and the mode's ids. Both send
 * with RequestConfig.getOnlyRemoteConfig(). Replies arrive as SetFrequentlyModeEvent with command
 * 365 or 366. On result 0 the handler stores a returned mode that has a non-empty id, and deletes
 * the row of pendingRemoveMode. Results reach callers only through eventDataListener, because this
 * class declares no result callback.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FrequentlyModeRequest extends BaseRequest2 {

    private static final String TAG = "i";
    private FrequentlyModeDao frequentlyModeDao;
    /**
     * Set by removeMode and cleared by saveMode. On every later successful result, the local row
     * with this mode's id is deleted.
     */
    private FrequentlyMode pendingRemoveMode; // 待删除的常执行情景模式
    private int operateType;

    public FrequentlyModeRequest() {
        frequentlyModeDao = new FrequentlyModeDao();
    }

    /**
     * Builds the command 366 payload. With a null mode only uid and userName are included. It
     * returns null if putting a JSON field throws.
     */
    private Command buildFrequentlyModeRequest(String userName, String uid, FrequentlyMode frequentlyMode) {
        Command messageJson = null;
        try {
            JSONObject proto = new JSONObject();
            proto.put("uid", uid);
            proto.put("userName", userName);
            if (frequentlyMode != null) {
                proto.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
                proto.put("deviceId", frequentlyMode.getDeviceId());
            }
            messageJson = ServerRequestBuilder.buildCommand(mContext, proto,
                    366, ServerRequestBuilder.defaultTimeout,
                    null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return messageJson;
    }

    @Override
    protected void onAsyncException(String tag, long serial, int errorCode) {
        // Exceptions are always posted as command 365, even after a remove was sent as 366. Both
        // codes pass the handler's filter.
        SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(tag,
                365, serial, errorCode, 0L);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        long reSerial = event.getSerial();
        // && binds tighter than ||, so this rejects an untracked serial, or a command that is
        // neither 365 nor 366.
        if (!needProcess(reSerial)
                || event.getCmd() != 365
                && event.getCmd() != 366) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Unlike the other handlers, this calls the no-argument stopRequest() rather than stopping
        // only the reply's serial.
        stopRequest();
        unregisterEvent(this);
        if (event.getResult() == 0) {
            // A successful reply without a mode, or with an empty mode id, skips the save but can
            // still trigger the pending delete below.
            if (event.getFrequentlyMode() != null && StringUtil2.isNotEmpty(event.getFrequentlyMode().getFrequentlyModeId())) {
                frequentlyModeDao.saveData(event.getFrequentlyMode());
            }
            if (pendingRemoveMode != null) {
                frequentlyModeDao.deleteByFrequentlyModeId(pendingRemoveMode.getFrequentlyModeId());
            }
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 保存常执行情景模式
     */
    public void saveMode(String userName, String uid, FrequentlyMode frequentlyMode, int operateType) {
        if (frequentlyMode == null) {
            MyLogger.hlog().e("param frequentlyMode is null");
            return;
        }
        this.operateType = operateType;
        // Clearing pendingRemoveMode keeps a successful save from also deleting the row of an
        // earlier removal.
        pendingRemoveMode = null;
        Command mode = ServerRequestBuilder.saveFrequentlyMode(mContext, userName, uid, frequentlyMode, operateType);
        mode.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        doRequestAsync(mContext, this, mode);
    }

    /**
     * 删除常执行的情景模式
     */
    public void removeMode(String userName, String uid, FrequentlyMode frequentlyMode) {
        if (frequentlyMode == null) {
            MyLogger.hlog().e("param frequentlyMode is null");
            return;
        }
        // Set before sending, so the reply handler knows which local row to delete when the result
        // is 0.
        pendingRemoveMode = frequentlyMode;
        Command messageJson = buildFrequentlyModeRequest(userName, uid, frequentlyMode);
        messageJson.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        doRequestAsync(mContext, this, messageJson);
    }
}
