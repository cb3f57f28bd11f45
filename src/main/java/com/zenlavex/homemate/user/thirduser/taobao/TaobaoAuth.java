/*
 * Runs Taobao account authorization through the Alibaba Baichuan SDK and hands the result to a
 * ThirdPartyAuth.AuthCallback as a ThirdAccount. The public entry point initializes the SDK
 * asynchronously when it is not ready, then logs out any existing Taobao session before showing
 * the login screen, so authorization always starts from a fresh login. Every failure on this path
 * calls onFail2 without a code, and success calls onSuccess2 with the session's token, open id,
 * nick and avatar. The listener must be set before these asynchronous callbacks fire, because each
 * one reads the field at that moment and skips notification when it is null. Unbinding uses the
 * same init check but only logs out and logs the outcome.
 */
package com.zenlavex.homemate.user.thirduser.taobao;

import android.app.Application;
import android.content.Context;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.InitState;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.user.ThirdPartyAuth;

public class TaobaoAuth {

    private Context mContext;
    /**
     * Read only inside SDK callbacks and null-checked each time, so results that arrive while it
     * is unset are dropped silently.
     */
    private ThirdPartyAuth.AuthCallback mOnAuthListener;
    public TaobaoAuth(Context context) {
        this.mContext = context;
    }

    public void taobaoAuth(Application application) {
        // Starting the login before the SDK is initialized is avoided by deferring to the init
        // callback, which continues the same flow on success.
        if (isInited()){
            taobaoAuth();
        }else {
            initTaobaoAuth(application);
        }

    }

    private void initTaobaoAuth(Application application){
        // Debug output is switched off before init so that it applies to the SDK from the first
        // call.
        AlibcTradeCommon.turnOffDebug();
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                MyLogger.kLog().i("Init taobao success ");
                taobaoAuth();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The SDK's code and message go only to the log; the listener gets a bare onFail2.
                MyLogger.kLog().w("Init taobao fail "+code+",msg:"+msg);
                if (mOnAuthListener != null) {
                    mOnAuthListener.onFail2();
                }
            }

        });
    }

    private void taobaoAuth(){
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // An existing session is ended first so the user can pick an account; if logout fails,
        // authorization stops there with onFail2 instead of reusing the old session.
        if(alibcLogin.isLogin()){
            MyLogger.kLog().d("淘宝已在登录状态，先退出登录再授权");
            alibcLogin.logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i) {
                    doAuth();
                }

                @Override
                public void onFailure(int i, String s) {
                    if (mOnAuthListener != null) {
                        mOnAuthListener.onFail2();
                    }
                }
            });
        }else {
            MyLogger.kLog().d("淘宝没有在登录状态，直接授权登录");
            doAuth();
        }
    }

    private void doAuth() {
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int resultCode) {
                MyLogger.kLog().i("Login taobao success "+resultCode);
                // The session is read from the login singleton rather than from the callback,
                // which only carries a result code.
                Session session= AlibcLogin.getInstance().getSession();
                if(session!=null){
                    MyLogger.kLog().i("获取淘宝用户信息: "+session);
                    ThirdAccount thirdAccount=new ThirdAccount();
                    thirdAccount.setToken(session.topAccessToken);
                    thirdAccount.setThirdId(session.openId);
                    thirdAccount.setRegisterType(8);
                    thirdAccount.setThirdUserName(session.nick);
                    thirdAccount.setFile(session.avatarUrl);
                    if (mOnAuthListener!=null){
                        mOnAuthListener.onSuccess2(thirdAccount);
                    }
                }else {
                    if (mOnAuthListener != null) {
                        mOnAuthListener.onFail2();
                    }
                }

            }
            @Override
            public void onFailure(int code, String msg) {
                MyLogger.kLog().w("Login taobao fail "+code+",msg:"+msg);
                if (mOnAuthListener != null) {
                    mOnAuthListener.onFail2();
                }

            }
        });
    }

    /**
     * 判断是否已经初始化了淘宝SDK
     *
     * @return 是否已初始化
     */
    private boolean isInited() {
        // initState stays null until an init has been started, and null is treated as not
        // initialized.
        InitState initState = AlibcTradeSDK.initState;
        if (initState != null) {
            return initState.isInitialized();
        }
        return false;
    }

    /**
     * 淘宝解绑
     */
    public void taobaoUnBind(Application application) {
        if (isInited()){
            taoBaoLogout();
        }else {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    taoBaoLogout();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // An init failure while unbinding is only logged; no listener is notified on
                    // this path.
                    MyLogger.wlog().e("初始化淘宝SDK异常："+msg);
                }
            });
        }

    }


    /**
     * Logout results are only logged and never reach mOnAuthListener.
     */
    private void taoBaoLogout(){
        AlibcLogin alibcLogin=AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i) {
                MyLogger.wlog().i("退出淘宝账号成功");
            }

            @Override
            public void onFailure(int i, String s) {
                MyLogger.wlog().w("退出淘宝账号异常："+s);
            }
        });
    }
    public void setOnAuthListener(ThirdPartyAuth.AuthCallback onAuthListener) {
        this.mOnAuthListener = onAuthListener;
    }

}
