/*
 * Sends an add-or-edit request for a frequently used mode over a remote-only config and, on
 * success, updates the matching local record. The request method stores the name, order and value1
 * in fields that the reply handler reads later, so one instance serves one request at a time.
 * Replies arrive as SetFrequentlyModeEvent with cmd 104 on the main thread, and async failures are
 * posted as that event so they take the same path.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 增加或编辑常用模式.
 */
public class SetFrequentlyMode extends BaseRequest {

    private static final String TAG = SetFrequentlyMode.class.getSimpleName();

    private FrequentlyModeDao frequentlyModeDao;
    private String frequentlyModeId;
    private String name;
    private String order;
    private int value1;

    public SetFrequentlyMode() {
    	super();
        frequentlyModeDao = new FrequentlyModeDao();
    }
    
    /**
     * 增加或编辑常用模式
     */
    public void setFrequentlyMode(String userName, String uid, String frequentlyModeId,
                                  String name, String order, int value1, int value2, int value3, int value4) {
        // Only these four values are kept for the local update. value2 to value4 are sent to the
        // server but not written locally.
        this.frequentlyModeId = frequentlyModeId;
		this.name = name;
		this.order = order;
        this.value1 = value1;
        Command command = CmdManager.setFrequentlyMode(mContext, userName, uid, frequentlyModeId, name, order, value1, value2, value3, value4);
        // Replaces the command's config so the request goes only through the server.
        command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        long reSerial = event.getSerial();
        // Handles only replies to this request's serials with cmd 104; others are logged with the
        // expected serials.
        if (needProcess(reSerial) && event.getCmd() == 104) {
            stopRequest();
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
            	// Only an existing local record is updated. If no record has this id, as with a
            	// newly added mode, nothing is saved locally. The update time comes from the
            	// reply.
            	FrequentlyMode frequentlyMode =  frequentlyModeDao.getByFrequentlyModeId(frequentlyModeId);
            	if(frequentlyMode != null){
            	    frequentlyMode.setFrequentlyModeId(frequentlyModeId);
                    frequentlyMode.setName(name);
                    frequentlyMode.setCommand(order);
                    frequentlyMode.setValue1(value1);
                    frequentlyMode.setUpdateTime(event.getUpdateTime());
                    frequentlyModeDao.saveData(frequentlyMode);
            	}
            }
            // The listener is called for success and failure alike, after any local save.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void onSetFrequentlyModeResult(String uid, long serial, int errorCode) {
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Posts the error as a cmd 104 event, so onEventMainThread reports it to the listener
        // without touching the local record.
        EventBus.getDefault().post(new SetFrequentlyModeEvent(uid, 104, serial, errorCode, 0));
    }
}
