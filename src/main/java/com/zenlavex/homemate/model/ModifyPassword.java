/*
 * Changes a password in one of two forms. One form sends an account password change built by
 * CmdManager; the other sends a change for a gateway account by uid, built by CmdManage. Both
 * forms set the request config state to 2 before sending. On the matching reply with command 36
 * and result 0, and a stored user name, the new password is saved through AccountDao and
 * UserCache.saveMd5Password, and onModifyPasswordResult and the listener are then called.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

/**
 * 修改密码
 */
public class ModifyPassword extends BaseRequest {

    private static final String TAG = ModifyPassword.class.getSimpleName();

    private Context mContext;
    /**
     * Read by the reply handler; when null, the local password update is skipped.
     */
    private volatile String userName;
    private String newPassword;

    public ModifyPassword(Context context) {
        mContext = context;
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public void startModifyPassword(String userName, String oldPassword, String newPassword) {
        this.userName = userName;
        this.newPassword = newPassword;
        Command command = CmdManager.modifyPasswordCmd(mContext, oldPassword, newPassword);
        // Set on the command before doRequestAsync so the request is sent with this state.
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改网关账号的密码
     *
     * @param uid         网关UID
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public void startModifyPassword(String uid, String userName, String oldPassword, String newPassword) {
        this.userName = userName;
        this.newPassword = newPassword;
        // Gateway form: the command comes from CmdManage and carries the gateway uid.
        Command command = CmdManage.modifyPasswordCmd(mContext, uid, oldPassword, newPassword);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyPasswordEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 36) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            // The local account and cached password change only on success and only when a user
            // name was given at start.
            if (result == 0 && userName != null) {
                AccountDao.getInstance().updPassword(userName, newPassword);
                UserCache.saveMd5Password(mContext, userName, newPassword);
            }

            // Called for every result; 0 means the password was changed.
            onModifyPasswordResult(reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改密码的回调
     *
     * @param serial 序列号
     * @param result
     */
    public void onModifyPasswordResult(long serial, int result) {
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Unlike the other requests here, the error event also carries the uid.
        EventBus.getDefault().post(new ModifyPasswordEvent(36, serial, result, uid));
    }
}
