/*
 * Changes the account nickname through a server command and, on success, writes it to the local
 * account record. sendModifyNickname keeps the nickname and sends it. The reply, or the synthetic
 * reply from onAsyncException, arrives as ModifyNicknameEvent with command 70. After result 0,
 * AccountDao updates the user name of the current user id read from UserAccountPreferences.
 * onModifyResult, empty by default, and any eventDataListener then get the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

import app.callback.ResultListener;

public class ModifyNicknameRequest extends BaseRequest2 {
    private static final String TAG = "l1";
    private String uid;
    private Context context;
    /**
     * Read by the success branch, so it must still hold the value that was sent. A second send
     * before the reply overwrites it.
     */
    private String nickname;

    public ModifyNicknameRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        ModifyNicknameEvent event = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(ModifyNicknameEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 70) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if(event.getResult() == 0) {
                AccountDao.getInstance().updateUserName(UserAccountPreferences.getCurrentUserId(context), nickname);
            }
            onModifyResult(event.getResult());
            ResultListener listener = eventDataListener;
            if (listener != null) {
                listener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }

    }


    public void sendModifyNickname(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
        Command cmd = ServerRequestBuilder.modifyNickname(context, nickname);
        doRequestAsync(context, this, cmd);
    }

    public void onModifyResult(int result) {

    }
}
