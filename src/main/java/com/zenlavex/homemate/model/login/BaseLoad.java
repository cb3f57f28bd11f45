/*
 * Runs a gateway data Load for a subclass and hands every outcome to the subclass on the main
 * thread. Load results, errors and login results each become a handler message, with the code in
 * arg1 and the uid in obj. The handler maps them to onCallbackGatewayLoadResult, onError and
 * onCallbackGatewayLoginResult. Once cancel(true) has been called, queued or later messages are
 * dropped until cancel(false) clears the flag.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.core.Load;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

/**
 * 登录之后加载网关数据.
 */
public abstract class BaseLoad implements Load.OnLoadListener {
    private static final String TAG = BaseLoad.class.getSimpleName();

    private static final int WHAT_CALLBACK_LOAD_RESULT = 1;

    private static final int WHAT_CALLBACK_ERROR = 2;

    /**
     * 回调网关账号登录结果.
     */
    private static final int WHAT_CALLBACK_LOGIN = 3;

    /**
     * A string literal is interned, so every BaseLoad instance locks the same object when reading
     * or writing the cancel flag.
     */
    protected static final String LOCK = "HomeMate_Load_LOCK";

    protected Context mContext;
    private Load mLoad;

    private Handler mHandler;

    private volatile boolean isCanceled = false;

    public BaseLoad(Context context) {
        mContext = context;
        mLoad = new Load(mContext);
        mLoad.setOnLoadListener(this);
        initHandler();
    }

    /**
     * 加载网关账号信息
     */
    protected void doLoad(String gatewayUid) {
        // With no network the load is not started, and 319 goes to onError() instead.
        if (NetUtil.isNetworkEnable(mContext)) {
            mLoad.load(gatewayUid);
        } else {
            sendCallbackErrorMessage(319);
        }
    }

    @Override
    public final void onLoadFinish(String gatewayUid, int resultCode) {
        sendCallbackGatewayLoadMessage(gatewayUid, resultCode);
    }

    /**
     * 判断是否网络可用的，不可用返回true,可用则返回false
     *
     * @return true 网络不可用,已回调错误; false 网络可用
     */
    protected boolean isCallbackNetDisconnect() {
        boolean isNetDisconnect = false;
        if (!NetUtil.isNetworkEnable(mContext)) {
            sendCallbackErrorMessage(319);
            isNetDisconnect = true;
        }
        return isNetDisconnect;
    }

    protected void cancel(boolean isCancel) {
        synchronized (LOCK) {
            isCanceled = isCancel;
        }
    }

    protected boolean isCanceled() {
        synchronized (LOCK) {
            if (isCanceled) {
                LogUtil.w(TAG, "isCanceled()-Canceled");
            }
            return isCanceled;
        }
    }

    private void initHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Checked when the message is handled rather than when it is sent, so a cancel
                // between the two drops the callback.
                if (!isCanceled()) {
                    int what = msg.what;

                    if (what == WHAT_CALLBACK_LOAD_RESULT) {
                        String gatewayUid = (String) msg.obj;
                        int resultCode = msg.arg1;
                        onCallbackGatewayLoadResult(gatewayUid, resultCode);
                    } else if (what == WHAT_CALLBACK_ERROR) {
                        int resultCode = msg.arg1;
                        onError(resultCode);

                    } else if (what == WHAT_CALLBACK_LOGIN) {
                        String gatewayUid = (String) msg.obj;
                        int resultCode = msg.arg1;
                        onCallbackGatewayLoginResult(gatewayUid, resultCode);
                    }
                }
            }
        };

    }

    /**
     * Lets a subclass that logs in to a gateway itself deliver that result to
     * onCallbackGatewayLoginResult() on the main thread, subject to the cancel flag.
     */
    protected void sendCallbackGatewayLoginMessage(String gatewayUid, int resultCode) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_LOGIN);
        msg.arg1 = resultCode;
        msg.obj = gatewayUid;
        mHandler.sendMessage(msg);
    }

    protected void sendCallbackGatewayLoadMessage(String gatewayUid, int resultCode) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_LOAD_RESULT);
        msg.arg1 = resultCode;
        msg.obj = gatewayUid;
        mHandler.sendMessage(msg);
    }

    protected void sendCallbackErrorMessage(int resultCode) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_ERROR);
        msg.arg1 = resultCode;
        mHandler.sendMessage(msg);

    }

    public abstract void onCallbackGatewayLoadResult(String gatewayUid, int resultCode);

    public abstract void onCallbackGatewayLoginResult(String gatewayUid, int resultCode);

    public abstract void onError(int resultCode);

}
