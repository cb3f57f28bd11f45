/*
 * Deletes a family member sub-account by user name and reports the outcome through the abstract
 * onDeleteFamilyMemberResult. startDelete stores the name in a field and sends the command. The
 * main-thread handler accepts only its own serials with command code 94. On success it looks up
 * that user's id and deletes the local user-gateway bind rows for it. Async failures are reposted
 * as a DeleteFamilyMemberEvent so they follow the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除子账号家庭成员并返回结果。
 * @see #startDelete(String)
 */
public abstract class DeleteFamilyMember extends BaseRequest {

    private static final String TAG = DeleteFamilyMember.class.getSimpleName();
    private Context mContext;
    /**
     * Single field, so the handler resolves the name passed to the most recent startDelete.
     */
    private String userName;

    public DeleteFamilyMember(Context context) {
        mContext = context;
    }

    /**
     * 删除子账号组成员
     * @param userName 成员的用户名--邮箱号码或者手机号码
     */
    public void startDelete(String userName){
        this.userName = userName;
        Command command = CmdManage.deleteFamilyMemberCmd(mContext,userName);
        doRequestAsync(mContext, this, command);
    }

    public abstract void onDeleteFamilyMemberResult(int serial, int result);

    /**
     * 返回删除子账号家庭成员结果
     * @param event
     */
    public final void onEventMainThread(DeleteFamilyMemberEvent event) {
        int reSerial = (int) event.getSerial();
        // Command code 94 identifies this request type among events sharing the class.
        if (needProcess(reSerial)&&event.getCmd() == 94) {
            stopRequest(reSerial);
            if (event.getResult() == 0){
                //修改本地缓存（数据库），即解绑该子账号绑定的设备。
                AccountDao accountDao = AccountDao.getInstance();
                // Maps the stored user name to a user id via the local account table.
                String userId = accountDao.selUserIdByUserName(userName);
                UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
                // Removes every gateway binding recorded for that user id.
                userGatewayBindDao.deleteRecords("userId=?", new String[]{userId});
            }
            onDeleteFamilyMemberResult(reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + "," +
                    "serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long longSerial, int result) {
        int serial = (int) longSerial;
        // The failure carries no user data, so the handler reports it without touching the
        // database.
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, result));
    }
}
