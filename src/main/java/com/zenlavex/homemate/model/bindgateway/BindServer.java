/*
 * Binds gateways to the current user on the server through a chain of three steps. First it
 * connects the socket if needed and requests an encryption key on a background thread. Then it
 * logs in with the cached user name and MD5 password, and finally it sends one bind request for
 * each pending uid. Each step's answer arrives in an anonymous subclass created in the
 * constructor, and that answer triggers the next step. Key or login failures are reported against
 * every pending uid, while bind results are forwarded only for uids still pending. The pending uid
 * set is guarded by a string-literal lock shared by all instances.
 */
package com.zenlavex.homemate.model.bindgateway;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BindServer {
    private static final String TAG = BindServer.class.getSimpleName();
    private static final int LOGINING = -2;
    /**
     * Being a string literal, this lock is the same interned object for every BindServer instance,
     * so all of them synchronize on one monitor.
     */
    private static final String LOCK = "bindServerLock";

    private Context mContext;
    private RequestKey mRequestKey;
    private DeviceBindRequest mDeviceBind;
    private ClientLogin mClientLogin;
    /**
     * Uids awaiting a bind: a key or login failure is reported once per entry, and bind results
     * for uids outside it are only logged.
     */
    private Set<String> mNeedBindUids = new HashSet<>();
    private int mLoginiServerStatus = -1;

    /**
     * All three helpers are created before either loginServer or binds can start the chain,
     * because each helper's callback starts the next step.
     */
    public BindServer(Context context) {
        mContext = context;
        initRequestKey();
        initServerLogin();
        initBindServer();
        synchronized (LOCK) {
            mNeedBindUids.clear();
        }
    }

    public void loginServer() {
        requestServerKey();
    }

    public void bind(String uid) {
    }

    /**
     * The caller's set itself becomes the pending set, so later changes the caller makes to it are
     * seen by the login callback. A null or empty set is only logged, and onBindServer is never
     * called for it.
     */
    public void binds(Set<String> uids) {
        if (uids != null && !uids.isEmpty()) {
            mNeedBindUids = uids;
            requestServerKey();
        } else {
            LogUtil.e(TAG, "bind()-uids(" + uids + ") is empty");
        }
    }

    /**
     * Connecting and requesting the key run on a new thread, off the caller's thread. If the
     * socket is still not connected after one attempt, the failure is only logged and no result
     * reaches the subclass.
     */
    private void requestServerKey() {
        new Thread() {
            @Override
            public void run() {
                if (!MinaSocket.isServerConnected()) {
                    MinaSocket.connectServer(HostManager.getCurrentServerHost());
                }
                if (MinaSocket.isServerConnected()) {
                    mRequestKey.requestServerKey(false);
                } else {
                    LogUtil.e(TAG, "bind()-Connect server fail.");
                }
            }
        }.start();
    }

    /**
     * The password is looked up by whichever user name is cached as current when the key arrives,
     * not when binds was called.
     */
    private void login() {
        String username = UserCache.getCurrentUserName(mContext);
        String password = UserCache.getMd5Password(mContext, username);
        mClientLogin.loginServer(username, password, 0);
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(mContext) {

            @Override
            public void onRequestResult(int result, String serial) {
                // A zero result means the key was obtained, so login follows. Any other code goes
                // to callback with a null uid, which reports it for every pending uid.
                if (result == 0) {
                    // 请求服务器EncryptKey成功，进行登录
                    login();
                } else {
                    // 请求服务器EncryptKey失败，返回结果码
                    callback(null, result);
                }
            }

            @Override
            public void onRequestResult(String uid, int result, String serial) {
            }
        };
    }

    private void initServerLogin() {
        mClientLogin = new ClientLogin(mContext) {

            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {
                // After a successful login, each pending uid gets its own bind request, and the
                // answers come back one by one through onBindResult. The lock is held so the set
                // is read as a whole.
                if (result == 0) {
                    // 登录成功，开始进行绑定
                    synchronized (LOCK) {
                        for (String uid : mNeedBindUids) {
                            LogUtil.d(TAG, "onCientLoginResult()-bind " + uid);
                            mDeviceBind.bind(mContext, uid, "");
                        }
                    }
                } else {
                    // 登录服务器失败，返回结果码
                    callback(null, result);
                }
            }

            @Override
            public void onCientLoginResult(String uid, int result) {
            }

        };
    }

    private void initBindServer() {
        mDeviceBind = new DeviceBindRequest() {

            @Override
            public void onBindResult(String uid, long serial, int status, UserGatewayBind userGatewayBind) {
                LogUtil.d(TAG, "onBindResult()-uid:" + uid + ",result:" + status);
                boolean isContain;
                synchronized (LOCK) {
                    isContain = mNeedBindUids.contains(uid);
                }
                // A result for a uid that is not pending is dropped with a log entry.
                if (isContain) {
                    callback(uid, status);
                } else {
                    LogUtil.e(TAG, "onBindResult()-当前没有绑定" + uid);
                }
            }
        };
    }

    private void setLoginStatus(int status) {
        synchronized (LOCK) {
            mLoginiServerStatus = status;
        }
    }

    private boolean isLogining() {
        synchronized (LOCK) {
            return mLoginiServerStatus == 0;
        }
    }

    /**
     * An empty uid with a non-zero result marks a failure of a shared step and fans out to every
     * pending uid. For example, pending {a, b} with key result 5 yields onBindServer(a, 5) and
     * onBindServer(b, 5). Every other pairing is forwarded unchanged, including an empty uid with
     * result 0.
     */
    private void callback(String uid, int result) {
        if (StringUtil.isEmpty(uid) && result != 0) {
            synchronized (LOCK) {
                for (String uidTemp : mNeedBindUids) {
                    onBindServer(uidTemp, result);
                }
            }
        } else {
            onBindServer(uid, result);
        }
    }

    /**
     * Receives one uid and its result code, either the bind status or a key or login failure code.
     */
    protected abstract void onBindServer(String uid, int result);
}
