/*
 * Sends a change to a frequently used mode to the server only, and on success copies the sent
 * fields into the matching local row. setFrequentlyMode keeps the mode and value it sent, and
 * onEventMainThread reads that kept mode when the command-104 reply arrives, so each request is
 * expected to pair with one reply. Local failures are turned into the same event type, so
 * eventDataListener sees success and failure alike.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 封装设置常用模式的请求
 */
public class FrequentlyModeModel extends BaseRequest2 {

    private static final String TAG = FrequentlyModeModel.class.getSimpleName();

    private FrequentlyMode frequentlyMode;
    private int frequentlyModeValue;
    /**
     * Each instance holds its own DAO, used only when a reply reports success.
     */
    private FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();

    public static final int MODE_OFF = 0;

    public static final int MODE_ON = 1;

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The failure event carries command 104, the error code and an update time of 0.
        SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, 104, serial,
                errorCode, 0l);
        EventBus.getDefault().post(event);
    }

    public void onSetFailed(String uid, long serial, int errorCode) {
    }

    public void setFrequentlyMode(String familyId, String uid, FrequentlyMode frequentlyMode, int frequentlyModeValue) {
        // A null mode sends nothing, so no reply or listener call follows.
        if (frequentlyMode == null) {
            MyLogger.hlog().e("param frequentlyMode is null");
            return;
        }
        this.frequentlyModeValue = frequentlyModeValue;
        this.frequentlyMode = frequentlyMode;
        Command command = ServerRequestBuilder.modifyFrequentlyMode(mContext, familyId, uid, frequentlyMode, frequentlyModeValue);
        command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 104) {
            stopRequest();
            unregisterEvent(this);
            int errorCode = event.getResult();
            if (errorCode == 0) {
                if (frequentlyMode != null) {
                    // The row is looked up by the kept mode's id; if it is absent nothing is
                    // inserted, and the listener is still told.
                    FrequentlyMode dbMode = frequentlyModeDao.getByFrequentlyModeId(frequentlyMode
                            .getFrequentlyModeId());
                    if (dbMode != null) {
                        dbMode.setName(frequentlyMode.getName());
                        dbMode.setCommand(frequentlyMode.getCommand());
                        dbMode.setValue1(frequentlyMode.getValue1());
                        dbMode.setValue2(frequentlyMode.getValue2());
                        dbMode.setValue3(frequentlyMode.getValue3());
                        dbMode.setValue4(frequentlyMode.getValue4());
                        dbMode.setPic(frequentlyMode.getPic());
                        // The update time comes from the reply, not from the kept mode.
                        dbMode.setUpdateTime(event.getUpdateTime());
                        frequentlyModeDao.saveData(dbMode);
                    }
                }
            }
            // Also called for failures, so the listener must check the result itself.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e(
                    "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
