/*
 * Binds a third-party login account to a user and, on success, replaces the local copy of that
 * third-party account. startBind stores its arguments in fields, and doBind sends them with the
 * request config state set to 2. The server reply, or a send failure that onAsyncException turns
 * into a ThirdBindEvent with code 122 and a null account, arrives in onEventMainThread. That
 * handler updates ThirdAccountDao, calls onBindResult and then notifies any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdBindEvent;

import de.greenrobot.event.EventBus;

public abstract class ThirdBind extends BaseRequest {

    private volatile String mThirdUserName;
    private volatile String thirdId;
    private volatile String token;
    private volatile int registerType;
    private volatile String file;
    private volatile String userId;
    private Context context;
    private ThirdAccountDao thirdAccountDao;
    private String phone;

    /**
     * The context argument is kept in its own field, while doBind passes the inherited mContext to
     * the command.
     */
    public ThirdBind(Context context) {
        this.context = context;
        thirdAccountDao = new ThirdAccountDao();
    }

    /**
     * 执行第三方登录绑定。
     *
     * @param userId       第三方绑定用户Id
     * @param thirdUserName 第三方用户名
     * @param thirdId      第三方唯一Id
     * @param token        第三方授权Token
     * @param registerType 第三方类型
     * @param file         第三方绑定用户在服务器中的头像名称
     * @param phone        联系电话
     */
    public void startBind(String userId, String thirdUserName,
                          String thirdId, String token,
                          int registerType, String file, String phone) {
        // Every argument is stored before sending, so a later call overwrites the values of an
        // earlier one.
        this.userId = userId;
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        this.phone = phone;
        doBind();
    }

    /**
     * 停止本次第三方登录绑定。
     */
    public final void cancel() {
        // Unregistering comes first, so no later ThirdBindEvent reaches onEventMainThread after
        // the request is stopped.
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 发送第三方登录绑定命令。
     */
    private void doBind() {
        Command cmd = CmdManager.thirdBindCmd(mContext, userId, mThirdUserName, thirdId, token,
                registerType, file, phone);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int error) {
        ThirdBindEvent event = new ThirdBindEvent(122, serial, error, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理绑定结果。
     *
     * @param event 绑定结果
     */
    public final void onEventMainThread(ThirdBindEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial needProcess accepts and whose code is 122 is handled. Other
        // events are only logged, and the request stays registered.
        if (needProcess(reSerial) && event.getCmd() == 122) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                // 绑定成功,删除第三方账号表对应项，并插入返回的第三方账号
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());
                thirdAccountDao.saveData(event.thirdAccount);
            }
            // onBindResult runs after the local table is updated, so the subclass sees the saved
            // account. The listener is given the whole event last, for success and failure alike.
            onBindResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 将绑定结果回调出来，再次处理。<br/>
     *
     * @param result 绑定结果
     */
    public abstract void onBindResult(int result);
}
