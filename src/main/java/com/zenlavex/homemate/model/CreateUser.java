/*
 * Sends a create-sub-account command to a gateway and handles the matching CreateUserEvent on the
 * main thread. startCreateUser records the command's serial against the gateway uid. The handler
 * accepts only responses with a recorded serial and command code 34. On success it saves the
 * returned account and authority records, then passes the result to onCreateUserResult, which is a
 * no-op unless overridden. Async failures are reposted as a CreateUserEvent with no records, so
 * they take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.event.CreateUserEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CreateUser extends BaseRequest {


    private static final String TAG = CreateUser.class.getSimpleName();
    /**
     * Maps the int-cast command serial to the gateway uid it was sent to. Each entry is removed
     * when its response is handled.
     */
    private Map<Integer, String> mSerialToUids = new HashMap<>();
    private Context mContext;

    public CreateUser(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    /**
     * 创建子账号
     *
     * @param uid          网关ID
     * @param fromUserName 创建子账号的用户
     * @param userName     新家庭成员的用户名--手机号码或者邮箱
     * @param password     新子账号密码
     */
    public void startCreateUser(String uid, String fromUserName, String userName,
                                String password, String phone, String email, int accountRole, int accountType) {
        Command command = CmdManage.createUserCmd(mContext, uid, fromUserName, userName, password, phone, email, accountRole, accountType);
        int serial = (int) command.getSerial();
        // Recorded before sending, so a fast response can still find the uid.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Default does nothing; subclasses override it to receive the uid, serial and result.
     */
    public void onCreateUserResult(String uid, int serial, int result) {
    }

    public final void onEventMainThread(CreateUserEvent event) {
        int reSerial = (int) event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 34) {
            stopRequest(reSerial);
            // Responses for serials this object did not record are dropped without a callback.
            if (mSerialToUids.containsKey(reSerial)) {
                String uid = mSerialToUids.get(reSerial);
                if (!StringUtil.isEmpty(uid)) {
                    mSerialToUids.remove(reSerial);
                    // Account and authority records are saved only on result 0, and each only when
                    // the event carries it.
                    if (event.getResult() == 0) {
                        if (event.getAccount() != null) {
                            AccountDao.getInstance().saveData(event.getAccount());
                        }
                        if (event.getAuthority() != null) {
                            AuthorityDao.getInstance().saveData(event.getAuthority());
                        }
                    }
                    onCreateUserResult(uid, reSerial, event.getResult());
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
        // Reposts the failure with null account and authority, so the handler reports the result
        // without saving anything.
        EventBus.getDefault().post(new CreateUserEvent(34, serial, result, uid, null, null));
    }
}
