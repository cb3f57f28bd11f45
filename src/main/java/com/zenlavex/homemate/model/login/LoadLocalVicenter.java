/*
 * Logs in to LAN gateways for LoadAll. For each uid, a RequestKey call fetches a key, and a
 * successful key leads to a ClientLogin with the same user name and password. A successful login
 * is handed to the subclass through onNeedLoad for data loading. When a key request or login fails
 * and mGatewayServers lists the uid as online, the socket mode switches to 1 and the uid also goes
 * to onNeedLoad to be loaded by server. The uids of failed gateways collect in
 * mNeedDisconnectSocketUids until disConnectVicenter closes them.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Description:本地模式请求网关KEY并登陆网关,失败时可切换为服务器加载 Login gateways in lan mode.
 */
public abstract class LoadLocalVicenter extends BaseLoad {

    private static final String TAG = LoadLocalVicenter.class.getSimpleName();

    private RequestKey mRequestKey;

    private ClientLogin mClientLogin;

    //登陆方式相同
    private String mUserName;
    private String mMd5Password;
    //需要取消长连接的网关
    private final ConcurrentHashSet<String> mNeedDisconnectSocketUids;

    /**
     * Replaced on each load call; isCanServerLoadData reads it to decide on fallback to the
     * server.
     */
    private List<GatewayServer> mGatewayServers;

    public LoadLocalVicenter(Context context, String userName, String md5Password) {
        super(context);
        this.mUserName = userName;
        this.mMd5Password = md5Password;
        mNeedDisconnectSocketUids = new ConcurrentHashSet<>();
        initRequestKey();
        initClientLogin();
    }

    public void load(List<String> mAllLanUids, List<GatewayServer> gatewayServers) {
        // A null list throws at once, before any state is changed.
        if (mAllLanUids == null) {
            throw new NullPointerException("lanUids is null");
        }
        // Resets the cancelled state from an earlier run before new requests go out.
        cancel(false);
        mGatewayServers = gatewayServers;
        for (String uid : mAllLanUids) {
            SocketModeCache.saveSocketMode(mContext, uid, 0);
            // Key requests are asynchronous; the results arrive in onRequestResult(uid, result,
            // key).
            requesGatewayKey(uid);
        }
    }

    private void requesGatewayKey(String uid) {
        mRequestKey.requestGatewayKey(uid, null);
    }

    private void loginGateway(String user, String megmad5pasword, String uid) {
        //0表示使用本机模式(即使是服务器模式也是使用0模式)
        mClientLogin.loginGateway(uid, user, megmad5pasword, 0);
    }

    public void disConnectVicenter() {
        // Disconnects on a new thread, so the caller is not blocked; the uid set is not cleared
        // here.
        new Thread() {
            @Override
            public void run() {
                if (mNeedDisconnectSocketUids != null && !mNeedDisconnectSocketUids.isEmpty()) {
                    for (String uid : mNeedDisconnectSocketUids) {
                        MinaSocket.disconnect(uid);
                    }
                }
            }

        }.start();
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(mContext) {

            /**
             * 这个忽略
             */
            @Override
            public void onRequestResult(int result, String key) {

            }

            @Override
            public void onRequestResult(String uid, int result, String key) {
                if (LoadLocalVicenter.this.isCanceled()) {
                    LogUtil.w(LoadLocalVicenter.TAG, "onRequestResult()-Canceled!");
                    return;
                }
                if (isCallbackNetDisconnect()) {
                    return;
                }

                LogUtil.d(LoadLocalVicenter.TAG, "onRequestResult(gateway)-uid:" + uid + ",result:" + result);
                // A result of 0 leads straight to login, which reports in onCientLoginResult(uid,
                // result).
                if (result == 0) {
                    loginGateway(mUserName, mMd5Password, uid);
                } else {
                    // On failure the uid is marked for disconnect. A bound and online gateway
                    // switches to mode 1 and is loaded by server; any other gateway is reported as
                    // a failed login.
                    mNeedDisconnectSocketUids.add(uid);
                    if (isCanServerLoadData(uid)) {
                        LogUtil.w(LoadLocalVicenter.TAG, "onRequestResult()-RequestKey timeout,try server.");
                        //需要切换为服务器模式加载
                        SocketModeCache.saveSocketMode(LoadLocalVicenter.this.mContext, uid, 1);
                        onNeedLoad(uid);
                    } else {
                        sendCallbackGatewayLoginMessage(uid, result);
                    }
                }
            }
        };
    }

    @Override
    public abstract void onCallbackGatewayLoadResult(String uid, int result);

    //需要加载的网关
    public abstract void onNeedLoad(String uid);

    private void initClientLogin() {
        mClientLogin = new ClientLogin(mContext) {

            // 后台登录,这个方法可以不做处理
            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayInfos, int result) {
            }

            /**
             * 本地登录结果，通知Vicenter，只有result为0时，需要继续加载数据。
             */
            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(LoadLocalVicenter.TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
                if (LoadLocalVicenter.this.isCanceled()) {
                    LogUtil.w(LoadLocalVicenter.TAG, "onCientLoginResult()-Canceled!");
                    return;
                }
                if (isCallbackNetDisconnect()) {
                    return;
                }
                // Every login result is reported first, whatever the branch taken below.
                sendCallbackGatewayLoginMessage(uid, result);
                if (result == 0) {//结果为登陆成功,那么添加到返回mainuid和mainaccount中
                    // On success the uid is saved as the user's main uid before loading is
                    // requested.
                    UserCache.saveMainUid(LoadLocalVicenter.this.mContext, mUserName, uid);//登陆的方式，还没进行加载
                    onNeedLoad(uid);
                } else if (result == 12) {//没有网关
                    sendCallbackErrorMessage(result);
                } else {
                    mNeedDisconnectSocketUids.add(uid);//添加所有的不是success的网关
                    // Only 322 and 262 may fall back to the server, and only when the gateway is
                    // listed as online; all other failures stop after the report above.
                    if (result == 322 || result == 262) {
                        if (isCanServerLoadData(uid)) {
                            LogUtil.w(LoadLocalVicenter.TAG, "onRequestResult()-RequestKey timeout,try server to do load data.");
                            SocketModeCache.saveSocketMode(LoadLocalVicenter.this.mContext, uid, 1);
                            onNeedLoad(uid);
                        }
                    }
                }
            }
        };
    }

    /**
     * 网关是否已绑定服务器且在线，可以使用服务器加载
     */
    private boolean isCanServerLoadData(String uid) {
        // Returns true only when an entry matches the uid and reports isOnline; a null or empty
        // list gives false.
        boolean isBinded = false;
        if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
            for (GatewayServer gatewayServer : mGatewayServers) {
                if (gatewayServer.getUid().equals(uid) && gatewayServer.isOnline()) {//该网关已经绑定了
                    isBinded = true;
                    break;
                }
            }
        }
        return isBinded;
    }
}
