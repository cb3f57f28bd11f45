package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:注销操作
 */
public class Logout extends BaseRequest {

    private Context context;

    /**
     * Serials this request sent and has no reply for yet.
     */
    private final Set<Long> sentSerials = new CopyOnWriteArraySet<>();

    public Logout(Context context) {
        this.context = context;
    }

    /**
     * 注销Vicenter
     *
     * @param mainUid   当前用户的主Uid
     * @param loginType 登录方式
     */
    public void logoutVicenter(String mainUid, int loginType) {
        String userName = UserCache.getCurrentUserName(context);
        logout(userName, mainUid, loginType);
    }

    /**
     * 注销Vicenter
     *
     * @param userName  用户名
     * @param uid       用户主id
     * @param loginType 登录方式
     */
    public void logoutVicenter(String userName, String uid, int loginType) {
        logout(userName, uid, loginType);
    }

    /**
     * 注销服务器登录
     *
     * @param userName 用户名
     */
    public void logoutServer(String userName) {
        logout(userName, null, 0);
    }


    /**
     * 通知服务器，退出登录
     *
     * @param userName 用户名
     * @param uid      当前用户主id
     */
    public void logout(String userName, String uid) {
        // Each non-empty identifier sends its own request, so both may be sent.
        if (!StringUtil.isEmpty(userName)) {
            logoutServer(userName);
        }
        if (!StringUtil.isEmpty(uid)) {
            // This resolves to the (mainUid, loginType) overload: uid becomes mainUid, and the
            // user name is read from UserCache.
            logoutVicenter(uid, 0);
        }
        //如果当前没有可查询的userName和uid,说明已经退出登录了
        if (StringUtil.isEmpty(userName)
                && StringUtil.isEmpty(uid)) {
            // With nothing to log out, no request is sent; the hook gets serial 0 and result 0.
            onLogout(uid, 0, 0);
        }
    }


    /*************************************** logout util *******************************************************/

    /**
     * 退出登录操作
     *
     * @param userName  用户名
     * @param uid       用户主id
     * @param loginType 登录方式
     */
    private void logout(String userName, String uid, int loginType) {
        Command command = CmdManager.logoutCmd(context, userName, uid, loginType);
        RequestConfig config = command.getRequestConfig();
        // The request state is 2 without a uid (server logout) and 1 with one.
        if (StringUtil.isEmpty(uid)) {
            config.state = 2;
        } else {
            config.state = 1;
        }
        // Only loginType 1 maps to type 0. Every other value, including the 0 from logoutServer,
        // maps to 1.
        config.type = loginType == 1 ? 0 : 1;
        sentSerials.add(command.getSerial());
        doRequestAsync(context, this, command);
    }


    /**
     * 处理退出登录结果
     *
     * @param uid    用户主id
     * @param serial 服务器请求唯一码
     * @param result 返回结果
     */
    protected void onLogout(String uid, long serial, int result) {


    }


    public final void onEventMainThread(LogoutEvent event) {
        long reSerial = event.getSerial();
        int cmd = event.getCmd();
        // Only replies to this request's serials are handled; once the last one is back, the
        // request is stopped and unregistered before the callbacks run.
        if (cmd == 56 && sentSerials.remove(reSerial)) {
            if (sentSerials.isEmpty()) {
                stopRequest();
                unregisterEvent(this);
            }
            onLogout(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + sentSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Async failures are posted as logout replies with command 56, so they reach
        // onEventMainThread like a server answer.
        EventBus.getDefault().post(new LogoutEvent(uid, 56, serial, errorCode));
    }
}
