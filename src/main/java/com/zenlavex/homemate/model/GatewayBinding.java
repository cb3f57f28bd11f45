/*
 * Sends a gateway binding request and reports its reply to a subclass. bind builds the command
 * from the account details and sends it asynchronously through the base request machinery. The
 * reply arrives on the main thread as a GatewayBindingEvent. When the serial matches and the
 * command is 1, the handler stops the request, stores any returned account and authority on result
 * 0, and calls onBindResult. onAsyncException turns a send failure into the same event type, so
 * errors reach onBindResult by the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/** 功能描述: 网关绑定 */
public abstract class GatewayBinding extends BaseRequest {

    private static final String TAG = GatewayBinding.class.getSimpleName();

    private Context mContext;

    public GatewayBinding(Context context) {
        mContext = context;
    }


    /** 绑定网关 */
    public void bind(String uid, String userId, String userName, String password, String phone, String email,
                     int userType, int registerType) {
        // The password is left out of this log line; the other account fields are logged as given.
        LogUtil.d(TAG, "bind()-uid:" + uid + ",userId:" + userId + ",userName:" + userName
                + ",phone:" + phone + ",email:" + email);
        Command command = CmdManage.gatewayBindingCmd(mContext, uid, userId, userName, password, phone, email, userType, registerType);
        command.setUid(uid);
        doRequestAsync(mContext, this, command);
    }


    public final void onEventMainThread(GatewayBindingEvent event) {
        // The long serial is narrowed to int to match the serials the base class checks. Events
        // for other requests fall to the else branch and are only logged.
        final int reSerial = (int) event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 1) {
            stopRequest(reSerial);

            // Data is stored only on result 0, and before the callback, so onBindResult runs after
            // the account and authority are saved. A failure still reaches onBindResult with its
            // code.
            if (event.getResult() == 0) {
                if (event.getAccount() != null) {
                    AccountDao accountDao = AccountDao.getInstance();
                    accountDao.saveData(event.getAccount());
                }
                if (event.getAuthority() != null) {
                    AuthorityDao authorityDao = AuthorityDao.getInstance();
                    authorityDao.saveData(event.getAuthority());
                }
            }

            onBindResult(event.getUid(), reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    public abstract void onBindResult(String uid, int serial, int result);


    /** 取消重试 */
    public void cancel() {
        // This only unregisters this object from event delivery, so a reply that arrives
        // afterwards is not handled. The request already sent is not withdrawn here.
        unregisterEvent(this);
    }


    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // The failure is posted with cmd 1 and a null account and authority, so onEventMainThread
        // handles it like a reply. The storage step is skipped unless errorCode is 0.
        EventBus.getDefault().post(new GatewayBindingEvent(1, serial, errorCode, uid, null, null));
    }
}
