/*
 * Deletes the current account on the server, then revokes its third-party authorisations, and
 * announces the outcome as an AccountWrittenOffEvent on EventBus: error code 1 when the delete
 * fails, 0 once unbinding is done. writeOff sends the request, and the overridden onResult either
 * posts the failure or calls unbindThirdAccounts. That method runs on a pool thread, walks the
 * stored third accounts for the current user and revokes each mappable one through a lazily
 * created ThirdPartyAuth. The success event is timed through a main-looper handler rather than
 * driven by the revoke callbacks. shareMedia and thirdLoginHelper are fields written from that
 * pool thread.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.SHARE_MEDIA;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.account.AccountWrittenOffEvent;
import com.zenlavex.homemate.model.account.AccountDeleteRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.List;

/**
 * 注销账号及解绑第三方账号
 */
public class AccountWrittenOffHelper {

    /**
     * Anonymous subclass whose onResult chains the delete outcome into unbinding; result 0 means
     * the delete succeeded.
     */
    private AccountDeleteRequest writeOffModel;

    /**
     * Reassigned for every third account in the loop; null means the register type has no media to
     * revoke.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * Passed to ThirdPartyAuth when the first revocable account is met.
     */
    private Activity activity;

    /**
     * 账号第三方绑定关系数据库操作类
     */
    private ThirdAccountDao accountDao;

    /**
     * 解绑第三方账号后发送注销结果的消息标识
     */
    private static final int REQUEST_TYPE_UNUSED = 1;

    /**
     * Created on the first revocable account and reused for later ones, so one callback object
     * serves every revocation.
     */
    private ThirdPartyAuth thirdLoginHelper;

    public AccountWrittenOffHelper(Activity activity) {
        this.activity = activity;
        accountDao = new ThirdAccountDao();
        writeOffModel = new AccountDeleteRequest() {
            @Override
            public void onResult(int result) {
                // Base-class handling of the result runs before the success/failure branch.
                super.onResult(result);
                if (result == 0) {
                    unbindThirdAccounts();
                } else {
                    //注销账号失败
                    AccountWrittenOffEvent accountWrittenOffEvent = new AccountWrittenOffEvent();
                    accountWrittenOffEvent.setErrorCode(1);
                    EventBus.getDefault().post(accountWrittenOffEvent);
                }
            }
        };
    }

    /**
     * 解绑第三方账号
     */
    private void unbindThirdAccounts() {
        // Runs off the main thread because it reads the database and sleeps between accounts.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
                List<ThirdAccount> thirdAccountList = accountDao.listByUserId(userId);
                if (CollectionUtils.isNotEmptyCollection(thirdAccountList)) {
                    for (ThirdAccount thirdAccount : thirdAccountList) {
                        MyLogger.wulog().i("thirdAccount=" + thirdAccount.toString());
                        // Maps register type 1 to WEIXIN, 2 to QQ and 3 to SINA. Other types, such
                        // as 8 or 9, are not revoked but still reschedule the success message and
                        // wait.
                        int registerType = thirdAccount.getRegisterType();
                        switch (registerType) {
                            case 1:
                                shareMedia = SHARE_MEDIA.WEIXIN;
                                break;
                            case 2:
                                shareMedia = SHARE_MEDIA.QQ;
                                break;
                            case 3:
                                shareMedia = SHARE_MEDIA.SINA;
                                break;
                            default:
                                shareMedia = null;
                                break;
                        }

                        if (shareMedia != null) {
                            if (thirdLoginHelper == null) {
                                thirdLoginHelper = new ThirdPartyAuth(activity);
                                thirdLoginHelper.setCallback(thirdLoginListener);
                            }
                            thirdLoginHelper.revokeAuth(shareMedia);
                        }
                        if (handler != null) {
                            // Replaces any pending success message, so only the last account's
                            // timer fires. With three accounts, messages are posted at about 0, 2
                            // and 4 seconds, and the event arrives about 7 seconds after unbinding
                            // starts.
                            handler.removeMessages(REQUEST_TYPE_UNUSED);
                            handler.sendEmptyMessageDelayed(REQUEST_TYPE_UNUSED, 3000);
                        }
                        try {
                            // Spaces revocations two seconds apart; an interruption is printed and
                            // the loop continues.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeMessages(REQUEST_TYPE_UNUSED);
                        // With no stored third accounts, the success event is posted right away.
                        handler.sendEmptyMessageDelayed(REQUEST_TYPE_UNUSED, 0);
                    }
                }
            }
        });
    }

    /**
     * Every callback is empty, so a failed or cancelled revocation still ends with the
     * error-code-0 event.
     */
    private ThirdPartyAuth.AuthCallback thirdLoginListener = new ThirdPartyAuth.AuthCallback() {
        @Override
        public void onSuccess2(ThirdAccount thirdAccount) {

        }

        @Override
        public void onFail2() {
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Bound to the main looper, so the EventBus post happens on the UI thread;
     * super.dispatchMessage runs first, then the switch handles the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case REQUEST_TYPE_UNUSED:
                    AccountWrittenOffEvent accountWrittenOffEvent = new AccountWrittenOffEvent();
                    accountWrittenOffEvent.setErrorCode(0);
                    EventBus.getDefault().post(accountWrittenOffEvent);
                    break;
            }
        }
    };

    /**
     * 注销账号
     */
    public void writeOff() {
        if (writeOffModel != null) {
            MyLogger.wulog().i("\u5f00\u59cb\u6ce8\u9500\u8d26\u53f7");
            writeOffModel.sendRequest();
        }
    }
}
