/*
 * Serves music-service requests from Flutter for one device: it answers whether the device's music
 * service is enabled, and it runs the purchase flow from a confirmation dialog to a WeChat payment
 * screen. Each object holds the caller's serial, namespace and action, and sendResult copies these
 * into every reply. A purchase goes from openMusicPurchase to MusicServiceDialog and then to
 * startPay. startPay fetches a channel token, creates an order and launches WXPayEntryActivity.
 * The static onWxPayResult later reads that activity's result and notifies the host side. The
 * device looked up at construction is the one handed to the payment screen.
 */
package com.zenlavex.homemate.flutter.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.DialogHostActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.user.mixpadmanager.qqmuisic.MusicServiceDialog;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * serial, action and namespace are read only by sendResult, which puts them into the reply.
 */
public class FlutterMusicPayment {
    private long serial;
    private String action;
    private String namespace;
    private String deviceId;
    /**
     * Looked up once in the constructor; the order callback in startPay skips the payment screen
     * when it is null.
     */
    private Device device;

    public FlutterMusicPayment(long serial, String nameSpace, String action, String deviceId) {
        this.serial = serial;
        this.action = action;
        this.namespace = nameSpace;
        this.deviceId = deviceId;
        // The lookup is not repeated later, so payment uses whatever device was found at
        // construction time.
        device = DeviceDao2.getInstance().findLatestSpecialDevice(deviceId);
    }

    /**
     * Runs the order chain: local precondition checks, then a channel token request, then order
     * creation with that token, then the WeChat payment screen. Each network callback re-checks
     * that the activity is still alive before acting on it.
     */
    private void startPay(Activity activity, Item item) {
        String userId = UserAccountPreferences.getCurrentUserId(activity);
        // The bound-account check, made with argument 1, comes before any network work. If it
        // fails, the install-WeChat toast is shown and the method stops before any loading dialog
        // appears.
        if (!ThirdAccountHelper.isAccountBound(activity, userId, 1)) {
            ToastUtil.showToast(R.string.please_install_wechat);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }

        // Only MainActivity and FlutterBaseActivity get a loading dialog; dismissLoading checks
        // the same pair, so the matching kind of dialog is closed.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).showDialog();
        } else if (activity instanceof FlutterBaseActivity) {
            ((FlutterBaseActivity)activity).showLoadingDialog();
        }

        // With a null item, nothing is requested.
        if (item != null) {
            // The server session id is needed for the token request and again inside the order
            // request.
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onFail(int i, String s) {
                        MyLogger.sLog().e("getToken fail");
                        ToastUtil.showErrorToast(i);
                        dismissLoading(activity);
                    }

                    @Override
                    public void onSuccess(HttpResult<MagicToken> httpResult) {
                        if (httpResult != null) {
                            // The activity may have finished while the request was in flight. In
                            // that case no order is created, and only the loading dialog is closed
                            // at the bottom.
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                MagicToken magicToken = httpResult.getData();
                                if (magicToken != null) {
                                    String token = magicToken.getAccess_token();
                                    String discountId = null;
                                    // The discount is optional; without one, a null discount id is
                                    // passed to the order request.
                                    if (item.getDiscount() != null) {
                                        discountId = item.getDiscount().getDiscountId();
                                    }
                                    CreateTraceOrderWithWX request = new CreateTraceOrderWithWX(item.getId(), userId,
                                            token, 0, discountId, sessionId, FamilyHelper.getCurrentFamilyId());
                                    request.setHttpCallBack(new HttpCallBack() {
                                        @Override
                                        public void onFail(int i, String s) {
                                            ToastUtil.showToast(R.string.order_create_fail);
                                            dismissLoading(activity);
                                        }

                                        @Override
                                        public void onSuccess(HttpResult httpResult) {
                                            if (httpResult != null) {
                                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                                    // Only status 0 counts as a created order. The raw
                                                    // response body is parsed as a WeChatOrder rather
                                                    // than the typed data being read.
                                                    if (httpResult.getStatus() == 0) {
                                                        String rawData = httpResult.getRawData();
                                                        WeChatOrder weChatOrder = new Gson().fromJson(rawData, WeChatOrder.class);
                                                        // If the order, the token or the looked-up device is
                                                        // missing, the payment screen is skipped with no
                                                        // message, but the loading dialog is still closed
                                                        // below.
                                                        if (weChatOrder != null && token != null && device != null) {
                                                            startWxPayEntry(activity, weChatOrder, token, device);
                                                        }
                                                    } else {
                                                        ToastUtil.showToast(R.string.order_create_fail);
                                                    }
                                                }
                                            }

                                            // Reached on every path of this callback, so the
                                            // loading dialog closes whether the order succeeded,
                                            // failed or the activity died.
                                            dismissLoading(activity);
                                        }
                                    });
                                    request.request();
                                    // Returning here leaves dismissal to the order callback;
                                    // falling through would close the dialog while the order
                                    // request is still running.
                                    return;
                                }
                            }
                        }
                        // Reached when the token response, its data or the activity is unusable.
                        dismissLoading(activity);
                    }
                });
            } else {
                // Without a session no token can be requested, so the flow ends here.
                MyLogger.sLog().e("sessionId is empty");
                dismissLoading(activity);
            }
        }
    }

    /**
     * Does nothing for activity types other than the two that startPay shows a dialog for.
     */
    private static void dismissLoading(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).dismissDialog();
        } else if (activity instanceof FlutterBaseActivity) {
            ((FlutterBaseActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * Passes the order, token and device to WXPayEntryActivity and waits for its result with
     * request code 1, the code onWxPayResult filters on. The musicFactory value 1 is also what
     * onWxPayResult sends on to the host.
     */
    private void startWxPayEntry(Activity activity, WeChatOrder weChatOrder, String token, Device device) {
        Intent intent = new Intent();
        intent.putExtra("weChatOrder", weChatOrder);
        intent.putExtra("token", token);
        intent.putExtra("device", device);
        intent.putExtra("musicFactory", 1);
        intent.setClass(activity, WXPayEntryActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Handles the payment screen's result. Only request code 1 with result code 2 and MUSIC_STATUS
     * 1 leads to a notification; any other combination is ignored.
     */
    public static void onWxPayResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == 2) {
                try {
                    // Any failure in this block, such as a missing device extra causing a
                    // NullPointerException below, is logged by the outer catch.
                    Device device = (Device) intent.getSerializableExtra("device");
                    intent.getLongExtra("MUSIC_EXPIRE_TIME", 0L);
                    if (intent.getIntExtra("MUSIC_STATUS", -1) == 1) {
                        // 支付成功的消息告知 flutter
                        Map<String, Object> payResult = new HashMap<>();
                        // The host message carries the device id, uid, musicFactory, whether the
                        // device supports the music service, and the statusRefreshed action, all
                        // under the music_control namespace.
                        payResult.put("deviceId", device.getDeviceId());
                        payResult.put("uid", device.getUid());
                        payResult.put("musicFactory", 1);
                        payResult.put("canUpgradeToQQ", MixPadMusicHelper.supportsMusicService(device));
                        payResult.put("action", "statusRefreshed");
                        Map<String, String> data = new HashMap<>();
                        data.put("namespace", "music_control");
                        data.put("message", new Gson().toJson(payResult));
                        FlutterMessage.getInstance().sendToHost(data);

                        // 支付成功之后，若当前页面不是 MixPadMusic 页面，则跳转到 MixPadMusic
                        final Device finalDevice = device;
                        // The redirect runs on the main thread 60 ms later, after the host message
                        // has already been sent.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            try {
                                // If the top Flutter container is already MixPadMusic, nothing
                                // happens; otherwise that page is opened for the paid device. A
                                // missing container or a null url throws, and the exception is
                                // only printed.
                                String url = FlutterBoost.instance().getTopContainer().getUrl();
                                if (url.equals("MixPadMusic")) {
                                    return;
                                } else {
                                    FlutterBoostRouter.getInstance().openMixPadMusic(finalDevice);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 60L);
                    }
                } catch (Exception e) {
                    MyLogger.wulog().e(e.getMessage());
                }
            }
        }
    }

    /**
     * Answers synchronously from local config and cached status, always replying with code 0. The
     * remote status queries started here cannot change the value that is sent.
     */
    public void isMusicServiceEnable() {
        boolean isMusicServiceEnable = false;
        // A missing device id yields false without any lookups.
        if (TextUtils.isEmpty(deviceId)) {
            sendResult(0, isMusicServiceEnable);
            return;
        }

        // Devices without the config, or configured for the built-in music service, count as
        // enabled without any cached status being checked.
        if (!MusicVersionUtils.hasZenlavexConfig(deviceId) || MusicVersionUtils.isMixPadUsedZenlavexMusic(deviceId)) {
            isMusicServiceEnable = true;
        } else {
            // QQ music status is cached per family, while the MiGu branch below caches it per
            // device.
            if (MusicVersionUtils.isMixPadUsedQQMusic(deviceId)) {
                String familyId = FamilyHelper.getCurrentFamilyId();
                MusicStatus musicStatus = MusicStatusCache.loadStatus(familyId);
                MyLogger.commLog().i("isMusicServiceEnable: qq music side musicStatus is " + musicStatus);
                isMusicServiceEnable = MusicStatusCache.isStatusActive(musicStatus);

                String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
                // A refresh is attempted only when there is a session. A failed token request is
                // ignored, and on success the query result is not read here.
                if (!StringUtil2.isEmpty(sessionId)) {
                    new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                        @Override
                        public void onFail(int i, String s) {

                        }

                        @Override
                        public void onSuccess(HttpResult<MagicToken> httpResult) {
                            if (httpResult != null) {
                                MagicToken magicToken = httpResult.getData();
                                if (magicToken != null) {
                                    String token = magicToken.getAccess_token();
                                    MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(familyId, false, userId, token);
                                    request.request();
                                }
                            }
                        }
                    });
                }
            } else if(MusicVersionUtils.isMixPadUsedMiGuMusic(deviceId)) {
                MusicStatus musicStatus = MusicStatusCache.loadStatus(deviceId);
                MyLogger.commLog().i("isMusicServiceEnable: migu music side musicStatus is " + musicStatus);
                isMusicServiceEnable = MusicStatusCache.isStatusActive(musicStatus);
                // For MiGu, the answer is true only if the cached status is active and the device
                // is currently using MiGu; an inactive status skips the second check.
                if (isMusicServiceEnable) {
                    isMusicServiceEnable = MusicVersionUtils.isMixPadUsingMiguMusic(deviceId);
                }
                // 调用获取最新的音乐状态
                MusicServiceStatusQueryRequest musicServiceStatusQueryRequest = new MusicServiceStatusQueryRequest(-1, deviceId);
                // This query is started without waiting; the value already computed above is what
                // gets sent.
                musicServiceStatusQueryRequest.request();
            }
        }

        // A configured device that uses neither QQ nor MiGu reaches this point with false.
        sendResult(0, isMusicServiceEnable);
    }

    /**
     * Wraps the result as serial, action, code and data, then posts it to Flutter under the
     * request's namespace. A failing put is logged, and the partly filled object is still sent.
     */
    private void sendResult(int code, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("serial", serial);
            result.put("action", action);
            result.put("code", code);
            result.put("data", data);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        Map<String, String> params = new HashMap<>();
        params.put("namespace", namespace);
        params.put("message", result.toString());
        FlutterMessage.getInstance().sendToFlutter(params);
    }

    /**
     * Shows the purchase dialog for the item described by json, choosing how to host it from the
     * current activity; any other activity type gets nothing.
     */
    public void openMusicPurchase(String json) {
        Activity activity = FlutterBoost.instance().currentActivity();
        if (!(activity instanceof MainActivity) && !(activity instanceof FlutterBaseActivity)) {
            return;
        }

        // Set when the user confirms inside DialogHostActivity. startPay is then deferred until
        // the host is destroyed, and it runs against whichever activity is on top at that point.
        AtomicBoolean delay = new AtomicBoolean(false);

        Runnable runnable = () -> {
            // The dialog needs a BaseActivity for its fragment manager; if the current activity is
            // anything else at run time, the method returns without showing anything.
            if (!(FlutterBoost.instance().currentActivity() instanceof BaseActivity)) {
                return;
            }

            Activity currentActivity = FlutterBoost.instance().currentActivity();

            BaseActivity baseActivity = (BaseActivity)currentActivity;

            // The item is parsed here when the dialog is built, and parsed again from the same
            // json in onActivityDestroyed.
            Item item = new Gson().fromJson(json, Item.class);

            new MusicServiceDialog()
                    .setDismissListener(() -> {
                        // Closing the dialog also finishes DialogHostActivity when it is on top,
                        // ending the host so the deferred payment in onActivityDestroyed can
                        // follow.
                        Activity hostActivity = FlutterBoost.instance().currentActivity();
                        if (hostActivity instanceof DialogHostActivity) {
                            hostActivity.finish();
                        }
                    })
                    .showWithConfig(baseActivity.getSupportFragmentManager(),
                            new MusicServiceDialog.OnConfirmListener() {

                                @Override
                                public void onConfirm(boolean cancel) {
                                    // A cancel does nothing and leaves delay false, so the host's
                                    // later destruction starts no payment.
                                    if (cancel) return;

                                    // The activity is read again at confirm time instead of
                                    // reusing the one captured at the start.
                                    Activity topActivity = FlutterBoost.instance().currentActivity();
                                    if (topActivity instanceof MainActivity) {
                                        startPay(topActivity, item);
                                    } else if (topActivity instanceof DialogHostActivity) {
                                        delay.set(true);
                                    }
                                }

                            },
                            item.getPrice(), item.getMonths(), item.getLimitedDeviceCount(),
                            0);
        };

        // MainActivity hosts the dialog directly; a Flutter page first launches DialogHostActivity
        // and shows the dialog once that activity resumes.
        if (activity instanceof MainActivity) {
            runnable.run();
        } else if (activity instanceof FlutterBaseActivity) {
            DialogHostActivity.launch(activity, new DialogHostActivity.ActivityLifecycleListener() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    runnable.run();
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (delay.get()) {
                        Item item = new Gson().fromJson(json, Item.class);
                        // Runs against whatever activity is on top after the host is gone;
                        // startPay shows a loading dialog only if that activity is a MainActivity
                        // or a FlutterBaseActivity.
                        startPay(FlutterBoost.instance().currentActivity(), item);
                    }
                }
            });
        }
    }
}
