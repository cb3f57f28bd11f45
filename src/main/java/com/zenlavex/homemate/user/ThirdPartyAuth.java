/*
 * Runs third-party sign-in through QQ, Weibo or WeChat and reports a filled ThirdAccount, a
 * failure or a cancel to one AuthCallback. login resets the per-attempt flags and starts the flow
 * for the chosen platform. QQ and Weibo results come back through SDK listeners and the forwarded
 * onActivityResult, and a second request then fetches the profile before the account is delivered.
 * WeChat results arrive instead as a WXAuthEvent through the EventBus registration made in the
 * constructor. QQ and Weibo profile results are posted to the main thread, or dropped once
 * revokeAuth has set canceled.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.SHARE_MEDIA;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.WeChatApiManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.wxapi.WXAuthEvent;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * 第三方授信管理类
 */
public class ThirdPartyAuth {
    private static final String TAG = "com.zenlavex.homemate.user.v0";

    /**
     * loginStarted is set only after a WeChat request is sent. authFinished is set once a QQ or
     * Weibo profile response arrives, even if that attempt was canceled.
     */
    private boolean loginStarted = false;
    private boolean authFinished = false;
    /**
     * volatile because applyWeiboUserInfo reads it on a pool thread while revokeAuth writes it
     * from the caller's thread.
     */
    private volatile boolean canceled = false;

    private Tencent tencent;
    private SHARE_MEDIA shareMedia;
    /**
     * Collects token and id during the auth step, then name and avatar during the profile step. A
     * WeChat event replaces the whole object.
     */
    private ThirdAccount thirdAccount;

    private Activity activity;
    private IWBAPI weiboApi;
    private AuthCallback callback;

    public ThirdPartyAuth(Activity activity) {
        this.activity = activity;
        thirdAccount = new ThirdAccount();
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        tencent = Tencent.createInstance(ViHomeProApp.qqAppId, activity, "com.zenlavex.homemate.fileprovider");
        // Guarded so the same instance is not registered with the default EventBus twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * QQ登录回调
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object data) {
            MyLogger.commLog().i("onComplete()-platform: QQ");
            // A null or empty response returns silently, so no callback fires and the caller sees
            // neither success nor failure.
            if (data == null || ((JSONObject) data).length() == 0) {
                return;
            }
            JSONObject jsonObject = (JSONObject) data;
            storeQqTokenAndFetchInfo(jsonObject);
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(R.string.auth_fail);
            if (null != callback) {
                callback.onFail2();
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(R.string.auth_cancel);
            if (null != callback) {
                callback.onCancel();
            }
        }

        // Warnings are treated the same as a user cancel.
        @Override
        public void onWarning(int i) {
            ToastUtil.showToast(R.string.auth_cancel);
            if (null != callback) {
                callback.onCancel();
            }
        }
    };

    /**
     * A missing key throws JSONException, which is swallowed, and empty values skip the
     * assignments. In both cases the profile request still runs, and applyQqUserInfo succeeds only
     * if thirdAccount already carries a thirdId.
     */
    private void storeQqTokenAndFetchInfo(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                thirdAccount.setThirdId(openId);
                thirdAccount.setToken(token);
            }
        } catch (Exception e) {
            // ignore
        }
        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
        // Profile errors, cancels and warnings are ignored, so in those cases the caller gets no
        // callback at all.
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object data) {
                if (data == null || ((JSONObject) data).length() == 0) {
                    return;
                }
                applyQqUserInfo((JSONObject) data);
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }

    private void loadWeiboUser(String id, String token) {
        // The HTTP GET runs on a pool thread, so applyWeiboUserInfo starts off the main thread and
        // has to post its callbacks back to it.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("access_token", token);
                bundle.putString("uid", id);
                String url = "https://api.weibo.com/2/users/show.json";
                OkHttpRequestClient client = new OkHttpRequestClient();
                HttpResult result = client.executeGet(url, bundle);
                MyLogger.kLog().v(result);
                applyWeiboUserInfo(result.getRawData());
            }
        });
    }

    private void applyQqUserInfo(JSONObject userInfo) {
        // authFinished is set before the cancel check, so a canceled attempt still counts as
        // finished.
        authFinished = true;
        if (canceled) {
            MyLogger.kLog().w("Auth canceled.");
            return;
        }
        try {
            String userName = userInfo.getString("nickname");
            String file = userInfo.getString("figureurl_qq_2");
            if (thirdAccount == null) {
                thirdAccount = new ThirdAccount();
            }
            // QQ accounts get register type 2 here; Weibo accounts get 3 in applyWeiboUserInfo.
            thirdAccount.setRegisterType(2);
            // Success needs the openid stored by storeQqTokenAndFetchInfo; a nickname and avatar
            // alone lead to onFail2.
            if (!TextUtils.isEmpty(thirdAccount.getThirdId())) {
                thirdAccount.setThirdUserName(userName);
                thirdAccount.setFile(file);

                // A Handler on the main Looper makes the callback run on the UI thread, whichever
                // thread delivered the profile.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onSuccess2(thirdAccount);
                        }
                    }
                });
				
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFail2();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFail2();
                    }
                }
            });
        }
    }

    private void applyWeiboUserInfo(String data) {
        authFinished = true;
        if (canceled) {
            MyLogger.kLog().w("Auth canceled.");
            return;
        }
        try {
            // A non-JSON body or a missing idstr, screen_name or profile_image_url throws
            // JSONException, which is reported as onFail2.
            JSONObject userInfo = new JSONObject(data);
            String userId = userInfo.getString("idstr");
            String userName = userInfo.getString("screen_name");
            String file = userInfo.getString("profile_image_url");
            if (thirdAccount == null) {
                thirdAccount = new ThirdAccount();
            }

            thirdAccount.setRegisterType(3);
            // Unlike the QQ path, the id here comes from the profile's idstr and overwrites the
            // uid stored during authorization.
            if (!TextUtils.isEmpty(userId)) {
                thirdAccount.setThirdId(userId);
                thirdAccount.setThirdUserName(userName);
                thirdAccount.setFile(file);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onSuccess2(thirdAccount);
                        }
                    }
                });
				
            } else {

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFail2();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFail2();
                    }
                }
            });
        }
    }

    private void authorizeWeibo(Activity activity) {
        // On success the token and uid are stored and the profile is fetched. The callback fires
        // only after that fetch finishes, through applyWeiboUserInfo.
        weiboApi.authorizeClient(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                MyLogger.kLog().w("微博授权成功");
                String uid = oauth2AccessToken.getUid();
                String token = oauth2AccessToken.getAccessToken();
                thirdAccount.setToken(token);
                thirdAccount.setThirdId(uid);
                loadWeiboUser(uid, token);
            }

            @Override
            public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                if (null != uiError)
                    MyLogger.kLog().w("微博授权失败-" + uiError.errorMessage + ":" + uiError.errorDetail);
                ToastUtil.showToast(R.string.auth_fail);
                if (null != callback) {
                    callback.onFail2();
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(R.string.auth_cancel);
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 发起授权登录
     *
     * @param platform
     */
    public void login(SHARE_MEDIA platform) {
        MyLogger.commLog().d("authLogin()-platform:" + platform);
        // Resetting the flags here keeps an earlier revokeAuth from suppressing this attempt's
        // result.
        loginStarted = false;
        authFinished = false;
        canceled = false;
        shareMedia = platform;
        if (platform == SHARE_MEDIA.QQ) {
            // An existing QQ session is logged out first so that a new authorization is requested.
            // tencent.login starts only once the session reads as invalid.
            if (tencent.isSessionValid()) {
                tencent.logout(activity);
            }
            if (!tencent.isSessionValid()) {
                tencent.login(activity, "all", qqListener);
            }
        } else if (platform == SHARE_MEDIA.SINA) {
            // The Weibo API is created and registered only on first use, and authorization then
            // starts from onInitSuccess. Later calls reach authorizeWeibo directly.
            if (null == weiboApi) {
                AuthInfo info = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                weiboApi = WBAPIFactory.createWBAPI(activity);
                weiboApi.registerApp(activity, info, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        MyLogger.wlog().i("初始化新浪微博SDK成功");
                        authorizeWeibo(activity);
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        MyLogger.wlog().i("初始化新浪微博SDK失败");
                        ToastUtil.showToast(R.string.auth_fail);
                        if (null != callback) {
                            callback.onFail2();
                        }
                    }
                });
                // Returns early so authorizeWeibo does not run before registration has finished.
                return;
            }
            authorizeWeibo(activity);
        } else {
            // Any platform other than QQ and SINA takes the WeChat path, and its result arrives
            // later as a WXAuthEvent rather than through onActivityResult.
            IWXAPI api = WeChatApiManager.getInstance().getApi();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_test_state";
            api.sendReq(req);
            loginStarted = true;
        }
    }


    /**
     * 取消授权登录
     *
     * @param platform
     */
    public void revokeAuth(SHARE_MEDIA platform) {
        MyLogger.kLog().d("Start to cancel authl,platform is " + platform);
        // canceled is set first so that pending QQ or Weibo profile results are dropped. The
        // platform session is then cleared, and unregister3 stops this instance from receiving
        // WeChat events.
        canceled = true;
        if (platform == SHARE_MEDIA.QQ) {
            tencent.logout(activity);
            MyLogger.kLog().i("成功取消授权-" + platform);
        } else if (platform == SHARE_MEDIA.SINA) {
            AccessTokenHelper.clearAccessToken(activity.getApplicationContext());
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            WeChatApiManager.getInstance().getApi().unregisterApp();
        }
        unregister3();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends on the platform of the last login call. Weibo results go to weiboApi
        // when it recognizes them, and for any other platform only that request code is forwarded
        // to qqListener.
        if (shareMedia == SHARE_MEDIA.SINA) {
            if (null != weiboApi && weiboApi.isAuthorizeResult(requestCode, resultCode, data)) {
                weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
            }
        } else {
            // QQ login request code
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            }
        }
    }

    /**
     * EventBus calls this on the main thread. Status 0 delivers the event's account, which also
     * replaces thirdAccount. Any other status shows the event's message and reports onFail2.
     */
    public final void onEventMainThread(WXAuthEvent event) {
        int authStatus = event.getAuthStatus();
        thirdAccount = event.getThirdAccount();
        if (authStatus == 0) {
            if (null != callback) {
                callback.onSuccess2(thirdAccount);
            }
        } else {
            ToastUtil.showMessage(event.getErrorMessage());
            if (null != callback) {
                callback.onFail2();
            }
        }
    }

    public void unregister3() {
        // Pairs with the registration made in the constructor; after this call the instance
        // receives no WXAuthEvent.
        EventBus.getDefault().unregister(this);
    }


    /**
     * onCancel covers user cancels and QQ warnings. onFail2 covers SDK errors, Weibo init failure,
     * a missing id and JSON errors.
     */
    public interface AuthCallback {

        void onSuccess2(ThirdAccount account);

        void onFail2();

        void onCancel();
    }


    /**
     * Should be set before login. With a null callback, every outcome is silent apart from the
     * toasts.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
