package com.zenlavex.homemate.youzan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NaviTabUtil;

import java.util.Map;

/**
 * 更换账号手机号前先处理商城（有赞）账号：a phone number bound to a store account is changed in
 * the store's member center, which then tells the server (push 137 with the new number).
 * The result goes to the callback on the main thread: {@link #CODE_STORE_PAGE_OPENED} when the
 * store page was opened, {@link #CODE_NOT_BOUND} when the number is not bound to a store account
 * (or the store is not offered, or its module is not in the build), so the caller changes the
 * number itself with an SMS code; any other value is the error code of the open-id query.
 */
public class StoreChangeAccountPhonePresenter {
    public static final int CODE_STORE_PAGE_OPENED = 0;
    public static final int CODE_NOT_BOUND = 100512;
    /**
     * The store lives in the optional module com.zenlavex.homemate.youzanlib, reached by name.
     */
    private static final String STORE_ACTIVITY = "com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity";
    /**
     * 会员中心地址 (the same page UserProtocolHelper opens for accounts without a phone).
     */
    private static final String MEMBER_CENTER_URL = "https://shop.example/wscuser/membercenter?kdt_id=KDT_ID_PLACEHOLDER";

    public interface ChangePhoneCallback {
        void onChangeResult(int retCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ChangePhoneCallback callback;

    public StoreChangeAccountPhonePresenter(Activity activity, ChangePhoneCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void changeAccountPhone(final String userId) {
        if (!NaviTabUtil.shouldShowStoreTab(true)) {
            notifyResult(CODE_NOT_BOUND);
            return;
        }
        new YouZanProxyBusiness().requestYouZanOpenId(userId, new YouZanProxyRequest.ProxyRequestCallback<Map<String, String>>() {
            @Override
            public void callback(int errorCode, Map<String, String> map) {
                MyLogger.wlog().i("更换手机号，获取有赞OpenId结果=" + errorCode);
                if (errorCode != 0) {
                    notifyResult(errorCode);
                    return;
                }
                String yzOpenId = map != null ? map.get("yz_open_id") : null;
                if (TextUtils.isEmpty(yzOpenId)) {
                    notifyResult(CODE_NOT_BOUND);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(openStorePage() ? CODE_STORE_PAGE_OPENED : CODE_NOT_BOUND);
                    }
                });
            }
        });
    }

    private boolean openStorePage() {
        Activity act = activity;
        if (act == null || act.isFinishing()) {
            return false;
        }
        try {
            Class<?> storeActivity = Class.forName(STORE_ACTIVITY);
            Intent intent = new Intent(act, storeActivity);
            intent.putExtra(ShopFragment.WEB_URL, MEMBER_CENTER_URL);
            act.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            MyLogger.wlog().w("Store module not in the build: " + e);
            return false;
        }
    }

    /**
     * 退出有赞：the store session belongs to the old number.
     */
    public void logoutYouZan() {
        YouZanDataUtil.logoutYouZan();
    }

    private void notifyResult(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChangePhoneCallback cb = callback;
                if (cb != null && activity != null && !activity.isFinishing()) {
                    cb.onChangeResult(code);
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
