/*
 * Deletes a sub-account from a gateway and handles the matching DeleteUserEvent on the main
 * thread. startDeleteUser records the command's serial against the gateway uid. The handler
 * accepts only responses with a recorded serial and command code 35. On success it removes the
 * local account row and authority rows for that uid and the user id returned in the event, then
 * calls onDeleteUserResult, which is a no-op unless overridden. Async failures are reposted as a
 * DeleteUserEvent with an empty user id.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DeleteUser extends BaseRequest {

    private static final String TAG = DeleteUser.class.getSimpleName();
    private Context mContext;
    /**
     * Maps the int-cast serial to the gateway uid the command was sent to.
     */
    private Map<Integer, String> mSerialToUids = new HashMap<>();

    public DeleteUser(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    /**
     * 删除子账号
     *
     * @param uid            网关ID
     * @param fromUserName   需要删除成员的用户名
     * @param toDeleteUserId 需删除的子账号的用户ID
     */
    public void startDeleteUser(String uid, String fromUserName, String toDeleteUserId) {
        Command command = CmdManage.deleteUserCmd(mContext, uid, fromUserName, toDeleteUserId);
        int serial = (int) command.getSerial();
        // Recorded before sending, so the response handler can resolve the uid.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

    public void onDeleteUserResult(String uid, int serial, int result) {
    }

    public final void onEventMainThread(DeleteUserEvent event) {
        int reSerial = (int) event.getSerial();
        // Command code 35 identifies this request type; other serials are only logged.
        if (needProcess(reSerial) && event.getCmd() == 35) {
            stopRequest(reSerial);
            if (mSerialToUids.containsKey(reSerial)) {
                String uid = mSerialToUids.get(reSerial);
                if (!StringUtil.isEmpty(uid)) {
                    mSerialToUids.remove(reSerial);
                    if (event.getResult() == 0) {
                        // The user id comes from the response event, not from the startDeleteUser
                        // argument.
                        AccountDao.getInstance().deleteByUidAndUserId(uid, event.getUserId());
                        // Authority rows are matched on both uid and userId, so that user's
                        // authorities on other gateways stay.
                        AuthorityDao.getInstance().deleteRecords("uid=? and userId=?", new String[]{uid, event.getUserId()});
                    }
                    onDeleteUserResult(uid, reSerial, event.getResult());
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + "," +
                    "serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long longSerial, int result) {
        int serial = (int) longSerial;
        // The user id is empty here, and the success branch is the only place that reads it.
        EventBus.getDefault().post(new DeleteUserEvent(35, serial, result, ""));
    }
}
