/*
 * Changes the current user's nickname. Only the new nickname goes into the command. On the
 * matching reply with command 70 and result 0, the new name is written into the local account
 * record of the current user id. onModifyNicknameResult, a no-op unless overridden, and the
 * listener are then notified.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

/**
 * 修改昵称
 */
public class ModifyNickname extends BaseRequest {

    private static final String TAG = ModifyNickname.class.getSimpleName();

    private Context mContext;
    private String toUserName;
    private String newNickname;

    public ModifyNickname(Context context) {
        mContext = context;
    }

    /**
     * 修改昵称
     *
     * @param newNickname
     */
    public void startModifyNickname(String toUserName, String newNickname) {
        this.toUserName = toUserName;
        this.newNickname = newNickname;
        // The target account is not part of the command; the local update reads the current user
        // id from UserCache when the reply arrives.
        Command command = CmdManager.modifyNicknameCmd(mContext, newNickname);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyNicknameEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 70) {
            // Stops the request before unregistering and has no isUpdateData check, so every
            // matching reply ends the request.
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                AccountDao.getInstance().updateUserName(UserCache.getCurrentUserId(mContext), newNickname);
            }
            // Called for every result, so an override must check for 0 to detect success.
            onModifyNicknameResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改昵称
     *
     * @param result
     */
    public void onModifyNicknameResult(int result) {
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Uses command 70 so the handler accepts this error event like a reply.
        EventBus.getDefault().post(new ModifyNicknameEvent(70, serial, result));
    }
}
