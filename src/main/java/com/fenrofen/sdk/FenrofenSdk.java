/*
 * Sets up the SDK and holds its client-side settings in one lazily created singleton. The three
 * static init overloads run the same steps in the same order. They initialize MMKV storage first,
 * then load the stored user and record the context. They wire the shared MQTT handler as both
 * message handler and IMessageCallback, then configure FenrofenSmartSdk. They start audio and
 * display setup on a background thread and register a system broadcast receiver. Server URLs,
 * debug logging and request cancellation are instance methods that write through to
 * FenrofenSmartSdk, FenrofenApi and the shared ApiClient.
 */
package com.fenrofen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrofen.sdk.callback.IMessageCallback;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.mqtt.MqttMessageHandler;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;
import com.dormelin.DeviceSdkContext;
import com.dormelin.ppsplayer.FenrofenIotLoginStatusListener;
import com.dormelin.ppsplayer.Memng;
import com.dormelin.ppsplayer.fenrofenLog;
import com.tencent.mmkv.MMKV;
import net.ixrino.NetworkChangeReceiver;
import com.vc.audio.MwAudioSdk;

import app.network.ApiClient;
import app.network.ApiClientHolder;

import util2.DisplayDensityUtils;

import okhttp3.Call;

/**
 * SDK的初始化
 */
public class FenrofenSdk {
    /**
     * The field is volatile so that a thread passing the unsynchronized null check in getInstance
     * sees a fully constructed object.
     */
    private static volatile FenrofenSdk mInstance;

    private Context mContext;
    private MqttMessageHandler mqttMessageHandler;//mqtt消息接收回调
    //判断当前客户端是否在测试环境
    private boolean isDebug = false;
    //当前设置的登录类型
    private int loginType = 2;

    private String configApiServer = "";
    private String configLogServer = "";
    /**
     * After any init this holds the same MqttMessageHandler that getMqttMessageHandler returns,
     * unless setCallback replaces it later.
     */
    private IMessageCallback mCallback;

    /**
     * 单例获取MeariSdk
     */
    public static FenrofenSdk getInstance() {
        // Double-checked locking creates the singleton once. The second check stops two threads
        // that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (FenrofenSdk.class) {
                if (mInstance == null) {
                    mInstance = new FenrofenSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * 使用默认的appkey跟appSecret初始化SDK
     */
    public static void init(Context application, MqttMessageCallback callback){
        Log.i("tag","FenrofenSdk init, application is " + application);
        // MMKV is initialized before importFenrofenUser and any other storage access below.
        MMKV.initialize(application);
        MMKVUtil.importFenrofenUser(application);
        // setContext also passes the context on to DeviceSdkContext, so both places hold the same
        // object.
        FenrofenSdk.getInstance().setContext(application);
        // The handler must be set before the next line, which dereferences it to attach the
        // caller's MQTT callback.
        FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        FenrofenSdk.getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        // The same handler object is registered again as the IMessageCallback, so message
        // callbacks and MQTT callbacks reach one object.
        FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
        // This overload takes the appkey and secret from SdkUtils instead of from the caller.
        FenrofenSmartSdk.init(application, SdkUtils.getAppkey(), SdkUtils.getAppSecret());
        FenrofenUser.getInstance();
        // Audio SDK init and density adaptation run on a new thread, so init returns before they
        // finish. Code run right after init cannot count on the audio SDK being ready.
        new Thread(()-> {
            MwAudioSdk.sdkInit(application,new AudioSdkInitCallback());
            DisplayDensityUtils.adaptDensity(application);
        }).start();
        initFenrofenReceiver(application);
        FenrofenIotController.getInstance();
        // The cast requires an Application context. Passing any other Context throws
        // ClassCastException, but only after all the earlier steps have already run.
        ApiClient.application = (Application) application;
    }

    /**
     * Listens for screen on, screen off and connectivity changes. Each call registers a new
     * receiver instance.
     */
    private static void initFenrofenReceiver(Context application){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        application.registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * 使用appkey跟appSecret初始化SDK
     *
     * @param application    上下文对象
     * @param appkey         APP KEY
     * @param appSecrect     APP SECRECT
     */
    public static void init(Context application, String appkey, String appSecrect, MqttMessageCallback callback){
        //初始化mmkv
        MMKV.initialize(application);
        // The key and secret are checked only after they have been handed to FenrofenSmartSdk and
        // the user singleton has been created. An empty value is therefore stored before the
        // RuntimeException, and the audio thread, receiver and ApiClient setup are skipped.
        MMKVUtil.importFenrofenUser(application);
        FenrofenSdk.getInstance().setContext(application);
        FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        FenrofenSdk.getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
        FenrofenSmartSdk.init(application, appkey, appSecrect);
        FenrofenUser.getInstance();
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecrect)) {
            throw new RuntimeException("appkey and appSecret cannot be null ");
        } else {
            new Thread(()-> {
                MwAudioSdk.sdkInit(application,new AppKeyAudioSdkInitCallback());
                DisplayDensityUtils.adaptDensity(application);
            }).start();
            initFenrofenReceiver(application);
            FenrofenIotController.getInstance();
            ApiClient.application = (Application) application;
        }
    }

    /**
     * 使用来源app的id初始化SDK
     * @param mApplication
     */
    public static void init(Context mApplication, int sourceApp, MqttMessageCallback callback) {
        // This overload identifies the app by a numeric source id. It calls the partner form of
        // FenrofenSmartSdk.init, which sets partnerId and init type 1, and it leaves the appkey
        // and secret unset.
        Log.i("tag","FenrofenSdk init, application is " + mApplication + " sourceApp:" + sourceApp);
        //初始化mmkv
        MMKV.initialize(mApplication);
        MMKVUtil.importFenrofenUser(mApplication);
        FenrofenSdk.getInstance().setContext(mApplication);
        FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        FenrofenSdk.getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
        FenrofenSmartSdk.init(mApplication, sourceApp);
        FenrofenUser.getInstance();
        new Thread(()-> {
            MwAudioSdk.sdkInit(mApplication,new SourceAppAudioSdkInitCallback());
            DisplayDensityUtils.adaptDensity(mApplication);
        }).start();
        initFenrofenReceiver(mApplication);
        FenrofenIotController.getInstance();
        ApiClient.application = (Application) mApplication;
    }

    /**
     * 设置登录时候的账号类型
     * @param loginType
     */
    public void setLoginType(int loginType){
        // Stored only here. It keeps its default of 2 until a caller changes it.
        this.loginType = loginType;
    }

    /**
     * 设置登录状态回调
     * @param loginStatusListener
     */
    public void setFenrofenIotLoginStatusListener(FenrofenIotLoginStatusListener loginStatusListener){
        FenrofenIotController.getInstance().setFenrofenIotLoginStatusListener(loginStatusListener);
    }

    /**
     * 设置上下文
     * @param context
     */
    public void setContext(Context context){
        mContext = context;
        DeviceSdkContext.getInstance().setContext(context);
    }

    public Context getContext() {
        return mContext;
    }

    public int getLoginType(){
        return loginType;
    }
    /**
     * 设置是否在测试环境
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // One flag drives Logger, Memng, DeviceSdkContext and fenrofenLog together, so they always
        // stay in step.
        this.isDebug = isDebug;
        Logger.debug = isDebug;
        Memng.setDebug(isDebug);
        DeviceSdkContext.getInstance().setDebug(isDebug);
        // Debug sets the fenrofenLog level to 1; otherwise the level is 4.
        if(isDebug) {
            fenrofenLog.getInstance().setlevel(1);
        } else {
            fenrofenLog.getInstance().setlevel(4);
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置mqtt消息接收的回调类
     *
     * @param mqttMessageHandler
     */
    public void setMqttMessageHandler(MqttMessageHandler mqttMessageHandler) {
        this.mqttMessageHandler = mqttMessageHandler;
    }

    public MqttMessageHandler getMqttMessageHandler() {
        return mqttMessageHandler;
    }

    /**
     * 设置是否支持IoT平台
     * @param supportFenrofenIot 是否支持
     */
    public void setSupportFenrofenIot(boolean supportFenrofenIot) {
        // Writes a static field, so the setting applies to the whole process, not to this
        // instance.
        FenrofenSmartSdk.isSupportFenrofenIot = supportFenrofenIot;
    }



    /**
     * 设置业务接口的url
     * @param configApiServer
     */
    public void setConfigApiServer(String configApiServer) {
        this.configApiServer = configApiServer;
        // FenrofenSmartSdk.apiServer takes the value even when empty.
        FenrofenSmartSdk.apiServer = configApiServer;
        // FenrofenApi URLs change only for a non-empty value, so null or an empty string keeps the
        // current server.
        if(!TextUtils.isEmpty(configApiServer)){
            FenrofenApi.baseUrl = configApiServer;
            FenrofenApi.currentServer = configApiServer;
        }
    }

    public String getConfigApiServer() {
        return configApiServer;
    }

    /**
     * 设置业务接口的logserver url
     * @param configLogServer
     */
    public void setConfigLogServer(String configLogServer) {
        // The value is copied to FenrofenSmartSdk.logServer even when it is null or empty.
        this.configLogServer = configLogServer;
        FenrofenSmartSdk.logServer = configLogServer;
    }

    public String getConfigLogServer() {
        return configLogServer;
    }

    /**
     * Unlike setConfigApiServer, sets both FenrofenApi URLs with no emptiness check and leaves
     * configApiServer and FenrofenSmartSdk.apiServer as they are.
     */
    public void setPrivateCloudUrl(String privateCloudUrl){
        FenrofenApi.baseUrl = privateCloudUrl;
        FenrofenApi.currentServer = privateCloudUrl;
    }

    /**
     * 设置声音通过外放出来
     * @param isSpeakerOn
     */
    public void setSpeakerOn(boolean isSpeakerOn) {
        // The playout result goes to a new EmptyAudioListener, not back to the caller.
        MwAudioSdk.setPlayoutSpeaker(isSpeakerOn, new EmptyAudioListener());
    }

    public void setCallback(IMessageCallback callback) {
        mCallback = callback;
    }

    public IMessageCallback getCallback() {
        return mCallback;
    }

    /**
     * 清除所有的请求
     */
    public void cancelAllRequest(){
        // Cancels every queued call and then every running call on the shared OkHttp client's
        // dispatcher, whatever its tag.
        ApiClient apiClient = ApiClientHolder.instance;
        for (Call call : apiClient.getClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : apiClient.getClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * 按tag清除请求
     * @param tag
     */
    public void cancelRequestByTag(Object tag){
        // A null tag returns at once and cancels nothing.
        if(tag == null){
            return;
        }
        ApiClientHolder.instance.cancelCalls(tag);
    }

}
