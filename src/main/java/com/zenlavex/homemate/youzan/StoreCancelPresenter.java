package com.zenlavex.homemate.youzan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NaviTabUtil;

import java.util.Map;

/**
 * 注销账号前注销商城（有赞）账号：先取用户的有赞 OpenId，再解绑。
 * The result goes to the callback on the main thread: {@link #CODE_CANCELLED} when the store
 * account was unbound, {@link #CODE_NO_STORE} when the store is not offered (the same code
 * HVACMiniProgramOrder gives), {@link #CODE_FAILED} otherwise. Nothing is reported after release.
 */
public class StoreCancelPresenter {
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCELLED = 2;
    public static final int CODE_NO_STORE = 100512;

    public interface StoreCancelCallback {
        void cancelAccount(int code);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private StoreCancelCallback callback;

    public StoreCancelPresenter(Activity activity, StoreCancelCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void cancelStoreAccount(final String userId) {
        if (!NaviTabUtil.shouldShowStoreTab(true)) {
            notifyResult(CODE_NO_STORE);
            return;
        }
        new YouZanProxyBusiness().requestYouZanOpenId(userId, new YouZanProxyRequest.ProxyRequestCallback<Map<String, String>>() {
            @Override
            public void callback(int errorCode, Map<String, String> map) {
                MyLogger.wlog().i("注销商城账号，获取有赞OpenId结果=" + errorCode);
                String yzOpenId = (errorCode == 0 && map != null) ? map.get("yz_open_id") : null;
                if (TextUtils.isEmpty(yzOpenId)) {
                    notifyResult(CODE_FAILED);
                    return;
                }
                new YouZanUnbundleRequest(userId, yzOpenId) {
                    @Override
                    public void unbundleCallBack(boolean success) {
                        super.unbundleCallBack(success);
                        MyLogger.wlog().i("注销商城账号，解绑有赞结果=" + success);
                        notifyResult(success ? CODE_CANCELLED : CODE_FAILED);
                    }
                }.sendRequest();
            }
        });
    }

    private void notifyResult(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StoreCancelCallback cb = callback;
                if (cb != null && activity != null && !activity.isFinishing()) {
                    cb.cancelAccount(code);
                }
            }
        });
    }

    /** Drops the screen and callback; a result still on its way is then ignored. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        callback = null;
        activity = null;
    }
}
