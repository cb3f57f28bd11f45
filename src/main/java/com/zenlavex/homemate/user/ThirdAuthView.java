/*
 * Shows a row of third-party login buttons and runs the sign-in flow behind them. A click checks
 * the network and the platform's app, then starts authorization through ThirdPartyAuth. The
 * R.id.colourlife_login button instead launches CzyOauthManager; its answer arrives as a
 * ColourlifeResponse over EventBus and goes on to ColourlifeOAuthClient. Once an account is
 * reported, its third-party id is checked by ThirdVerifyRequest: result 0 records the login type,
 * and result 58 submits a registration through ThirdRegisterModel using the cached thirdAccount.
 * Progress is reported to the optional ThirdAuthInteractionListener, helpers are created lazily,
 * and their requests are stopped when the view leaves the window.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.SHARE_MEDIA;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.model.ThirdRegisterModel;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.account.RegisterTypeCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirduser.colourlife.ColourlifeOAuthClient;
import com.zenlavex.homemate.user.thirduser.colourlife.ColourlifeResponse;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdAuthView extends LinearLayout implements View.OnClickListener, ThirdPartyAuth.AuthCallback,
        ColourlifeOAuthClient.OAuthListener {
    private LinearLayout buttonsLayout;
    private RelativeLayout tipsLayout;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private ImageView colourLifeButton;
    private Context appContext;
    /**
     * Set through setCurrentActivity; when null, getActivity walks the context chain instead.
     */
    private Activity currentActivity;
    /**
     * Platform code set just before an authorization starts (1, 2 or 3 on click, 9 on a successful
     * ColourlifeResponse). It is later passed to verification, registration and RegisterTypeCache,
     * and keeps its last value between attempts.
     */
    private int loginType;
    /**
     * Created lazily by initShareManager and stays null while no Activity can be found, in which
     * case a click only notifies the listener.
     */
    private ThirdPartyAuth shareManager;
    private ColourlifeOAuthClient colourLifeManager;
    /**
     * This field and the next are built on first need and reused; onDetachedFromWindow stops their
     * pending work.
     */
    private ThirdVerifyRequest thirdVerifyCallback;
    private ThirdRegisterModel thirdRegisterCallback;
    private ThirdAuthInteractionListener listener;

    /**
     * Account from the latest onUserInfo or onSuccess2 call; requestThirdLogin reads it, so it
     * must be set before a registration is submitted.
     */
    private ThirdAccount thirdAccount;

    public ThirdAuthView(Context context) {
        this(context, null);
    }

    public ThirdAuthView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdAuthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ThirdAuthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returns the Activity set explicitly, or else unwraps ContextWrapper layers until an Activity
     * appears. Returns null if the chain ends without one, as with an application context.
     */
    private Activity getActivity() {
        if (currentActivity != null) return currentActivity;
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Authorization starts only when a listener is set and reports login as enabled; with no
     * listener, clicks stop after the network and install checks.
     */
    private boolean isAuthAvailable() {
        return listener != null && listener.isLoginEnabled();
    }

    private void init(Context context) {
        initContext(context);
        initViews(context);
    }

    private void initColourLifeManager() {
        if (colourLifeManager == null) {
            colourLifeManager = new ColourlifeOAuthClient(appContext);
            colourLifeManager.setListener(this);
        }
    }

    /**
     * The context parameter is ignored; helpers, checks and toasts use the static context from
     * ViHomeProApp.
     */
    private void initContext(Context context) {
        appContext = ViHomeProApp.getStaticContext();
    }

    /**
     * A second call only logs and returns. The listener hears each result first; on 0 the current
     * user id from preferences is paired with loginType in RegisterTypeCache, and any other code
     * shows an error toast.
     */
    private void initRegister() {
        if (thirdRegisterCallback != null) {
            MyLogger.kLog().d("已经初始化thirdRegister");
            return;
        }
        thirdRegisterCallback = new ThirdRegisterModel(appContext) {
            @Override
            public void onRegisterError(int error) {
                if (listener != null) {
                    listener.onRegisterResult(error);
                }
                if (error == 0) {
                    RegisterTypeCache.saveRegisterType(
                            UserAccountPreferences.getCurrentUserId(appContext),
                            loginType);
                } else {
                    ToastUtil.showErrorToast(error);
                }

            }
        };
    }

    /**
     * Needs an Activity. If getActivity returns null the manager stays null, and the next click
     * tries again.
     */
    private void initShareManager() {
        if (shareManager == null) {
            if (getActivity() != null) {
                shareManager = new ThirdPartyAuth(getActivity());
                shareManager.setCallback((ThirdPartyAuth.AuthCallback) this);
            }
        }
    }

    private void initThirdVerify() {
        if (thirdVerifyCallback != null) {
            MyLogger.kLog().d("已经初始化thirdVerify");
            return;
        }
        thirdVerifyCallback = new ThirdVerifyRequest(appContext) {
            @Override
            public void onVerifyResult(int result, String userId, String thirdToken) {
                // Drops results that arrive after the host Activity has begun finishing; if no
                // Activity is found at all, the result is still handled.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }

                MyLogger.kLog().d("授权结果：" + result);
                if (listener != null) {
                    listener.onAuthResult(result, userId, thirdToken);
                }
                // 58：第三方账号需先注册
                if (result == 58) {
                    // Registration needs thirdRegisterCallback, so it is built here on demand;
                    // both branches of the location check submit the same registration.
                    initRegister();
                    if (!TextUtils.isEmpty(thirdRegisterCallback.getCurrentCountry()) &&
                            !TextUtils.isEmpty(thirdRegisterCallback.getCurrentState()) &&
                            !TextUtils.isEmpty(thirdRegisterCallback.getCurrentCity())) {
                        requestThirdLogin();
                    } else {
                        requestThirdLogin();

                    }
                } else {
                    if (result == 0) {// 授权登录成功
                        MyLogger.kLog().d("授权登录");
                        //本地保存记录登录方式
                        RegisterTypeCache.saveRegisterType(userId, loginType);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
    }

    /**
     * Outside the layout editor, a non-Chinese locale as judged by CommonUtil2 hides the buttons
     * and tips as INVISIBLE, so they keep their space.
     */
    private void initViews(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_third_auth, this);
        tipsLayout = inflate.findViewById(R.id.thirdAuthTips);
        buttonsLayout = inflate.findViewById(R.id.thirdAuthButtons);
        if (!isInEditMode()
                && !CommonUtil2.isChinese()) {
            buttonsLayout.setVisibility(INVISIBLE);
            tipsLayout.setVisibility(INVISIBLE);
        }
        wechatButton = inflate.findViewById(R.id.wechat_login);
        qqButton = inflate.findViewById(R.id.qq_login);
        sinaButton = inflate.findViewById(R.id.sina_login);
        colourLifeButton = inflate.findViewById(R.id.colourlife_login);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        colourLifeButton.setOnClickListener(this);

        // This brand-based choice for the colourlife button is overwritten by initButtonsVisible
        // whenever app settings exist.
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            colourLifeButton.setVisibility(VISIBLE);
        } else {
            colourLifeButton.setVisibility(GONE);
        }
        initButtonsVisible();
    }

    /**
     * Does nothing while ViHomeApplication.sAppSetting is null. Each button shows only if its
     * platform code (the same codes onClick stores in loginType) is configured and installed. If
     * all four end up GONE the tips become INVISIBLE; this method never makes the tips visible
     * again.
     */
    private void initButtonsVisible() {
        if (ViHomeApplication.sAppSetting != null) {
            if (ThirdAccountHelper.isPlatformAuthConfigured(1)
                    && ThirdAccountHelper.isPlatformInstalled(appContext, 1)) {
                wechatButton.setVisibility(VISIBLE);
            } else {
                wechatButton.setVisibility(GONE);
            }

            if (ThirdAccountHelper.isPlatformAuthConfigured(2)
                    && ThirdAccountHelper.isPlatformInstalled(appContext, 2)) {
                qqButton.setVisibility(VISIBLE);
            } else {
                qqButton.setVisibility(GONE);
            }

            if (ThirdAccountHelper.isPlatformAuthConfigured(3)
                    && ThirdAccountHelper.isPlatformInstalled(appContext, 3)) {
                sinaButton.setVisibility(VISIBLE);
            } else {
                sinaButton.setVisibility(GONE);
            }
            if (ThirdAccountHelper.isPlatformAuthConfigured(9)
                    && ThirdAccountHelper.isPlatformInstalled(appContext, 9)) {
                colourLifeButton.setVisibility(VISIBLE);
            } else {
                colourLifeButton.setVisibility(GONE);
            }

            if (wechatButton.getVisibility() == GONE
                    && qqButton.getVisibility() == GONE
                    && sinaButton.getVisibility() == GONE
                    && colourLifeButton.getVisibility() == GONE) {
                tipsLayout.setVisibility(INVISIBLE);
            }
        }
    }

    private void notifyAuthStarting(View view) {
        if (listener != null) {
            listener.onAuthStarting(view);
        }
    }

    private void notifyButtonClicked(View view) {
        if (listener != null) {
            listener.onButtonClicked(view);
        }
    }

    /**
     * A failure reported by ThirdPartyAuth is forwarded to the listener as onLoginStart; no state
     * here is reset.
     */
    @Override
    public void onFail2() {
        if (listener != null) {
            listener.onLoginStart();
        }
    }

    /**
     * Keeps the account for a possible registration, then verifies its third-party id with the
     * current loginType. A null or empty id shows auth_fail instead. The account itself must not
     * be null, because getThirdId is called on it.
     */
    @Override
    public void onUserInfo(ThirdAccount thirdAccount) {
        MyLogger.kLog().i("thirdAccount:" + thirdAccount);
        if (listener != null) {
            listener.onThirdAccountLoaded(thirdAccount);
        }
        this.thirdAccount = thirdAccount;
        String thirdId = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(thirdId)) {
            initThirdVerify();
            thirdVerifyCallback.startVerify(thirdId, loginType);
        } else {
            ToastUtil.showToast(R.string.auth_fail);
        }
    }

    /**
     * Same path as onUserInfo, but the listener is told onAuthComplete.
     */
    @Override
    public void onSuccess2(ThirdAccount thirdAccount) {
        MyLogger.commLog().d("onComplete-thirdAccount:" + thirdAccount);
        if (listener != null) {
            listener.onAuthComplete(thirdAccount);
        }
        this.thirdAccount = thirdAccount;
        String thirdId = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(thirdId)) {
            initThirdVerify();
            thirdVerifyCallback.startVerify(thirdId, loginType);
        } else {
            ToastUtil.showToast(R.string.auth_fail);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps repeated attaches from registering twice; registration is what delivers
        // ColourlifeResponse events to onColourLifeEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onAuthCancelled();
        }
    }

    /**
     * The listener hears every click, even when offline. Each branch checks for the platform's app
     * and then isAuthAvailable, and loginType changes only once authorization actually starts.
     */
    @Override
    public void onClick(View v) {
        notifyButtonClicked(v);
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            // 网络不可用
            ToastUtil.showErrorToast(10319);
            return;
        }
        switch (v.getId()) {
            case R.id.wechat_login:
                if (AppUtils.isWechatInstalled(appContext)) {
                    if (isAuthAvailable()) {
                        notifyAuthStarting(v);
                        initShareManager();
                        loginType = 1;
                        if (shareManager != null) {
                            shareManager.login(SHARE_MEDIA.WEIXIN);
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_wechat);
                }
                break;
            case R.id.qq_login:
                if (AppUtils.isQqInstalled(appContext)) {
                    if (isAuthAvailable()) {
                        notifyAuthStarting(v);
                        initShareManager();
                        loginType = 2;
                        if (shareManager != null) {
                            shareManager.login(SHARE_MEDIA.QQ);
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_qq);
                }

                break;

            case R.id.sina_login:
                if (AppUtils.isWeiboInstalled(appContext)) {
                    if (isAuthAvailable()) {
                        notifyAuthStarting(v);
                        initShareManager();
                        loginType = 3;
                        if (shareManager != null) {
                            shareManager.login(SHARE_MEDIA.SINA);
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_sina);
                }

                break;
            case R.id.colourlife_login:
                if (AppUtils.isCyberwayInstalled(appContext)) {
                    if (isAuthAvailable()) {
                        notifyAuthStarting(v);
                        // If the launch fails with ActivityNotFoundException, it is logged and the
                        // click ends with nothing shown to the user.
                        try {
                            CzyOauthManager.registerCzy(appContext, "YOUR_CZY_APP_KEY");
                        }catch (ActivityNotFoundException e) {
                            MyLogger.wulog().i("可能彩之云启动异常，这里捕获下");
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.auth_login_not_install_colourlife);
                }

                break;
        }
    }

    /**
     * Delivered on the main thread. With code 0 the message field carries the auth code that
     * ColourlifeOAuthClient exchanges, and loginType becomes 9 here rather than on click. Other
     * codes show an error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColourLifeEvent(ColourlifeResponse response) {
        if (listener != null) {
            listener.onColourLifeEventReceived(response);
        }
        int resultCode = response.getCode();
        String authCode = response.getMessage();
        if (resultCode == 0) {
            loginType = 9;
            initColourLifeManager();
            colourLifeManager.exchangeCode(authCode);
        } else {
            ToastUtil.showErrorToast(resultCode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here pairs with the registration in onAttachedToWindow, and pending
        // register and verify requests are stopped before the view detaches.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (thirdRegisterCallback != null) {
            thirdRegisterCallback.stopAll();
        }
        if (thirdVerifyCallback != null) {
            thirdVerifyCallback.stopAll();
        }
        if (shareManager != null) {
            shareManager.unregister3();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The host passes its onActivityResult data here so ThirdPartyAuth can finish a login; nothing
     * happens before a share manager exists.
     */
    public void forwardActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each error code goes to the listener and is also shown as an error toast.
     */
    @Override
    public void onError6(int errorCode) {
        MyLogger.kLog().w("errorCode:" + errorCode);
        if (listener != null) {
            listener.onAuthError(errorCode);
        }
        ToastUtil.showErrorToast(errorCode);
    }

    /**
     * Takes priority over the context chain in getActivity. Set it before clicks when the view's
     * context is not an Activity.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setInteractionListener(ThirdAuthInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Needs thirdRegisterCallback and thirdAccount to be set, as they are on the result-58 path;
     * calling it earlier throws NullPointerException.
     */
    public void requestThirdLogin() {

        thirdRegisterCallback.submitRegisterWithLocation(thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), loginType,
                thirdAccount.getFile(), thirdAccount.getPhone());
    }

    /**
     * Host callbacks. Only isLoginEnabled affects behaviour, by gating each authorization start;
     * the other methods are notifications.
     */
    public interface ThirdAuthInteractionListener {
        void onColourLifeEventReceived(ColourlifeResponse response);

        void onAuthResult(int result, String accountId, String token);

        void onRegisterResult(int result);

        void onAuthStarting(View view);

        void onThirdAccountLoaded(ThirdAccount account);

        void onAuthComplete(ThirdAccount account);

        void onLoginStart();

        void onButtonClicked(View v);

        void onAuthError(int errorCode);

        void onAuthCancelled();

        boolean isLoginEnabled();
    }
}
