/*
 * Holds SDK-wide identity, channel, key and logging settings in a single instance, and configures
 * the shared HttpManager from them. Callers fill in the values through the setters, and the
 * request helpers read them back through getInstance() each time they build a request. init()
 * builds the OkHttpClient from the timeout and debug flag as they stand at that moment, so
 * setTimeout and setLogLevel must be called before init for the client to use them.
 */
package com.rich.czlylibary.manager;

import android.app.Application;
import android.util.Log;

import com.rich.czlylibary.util.AppContextHolder;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.cache.CacheMode;

import com.rich.czlylibary.http.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class CzlyInit {
    private String userId;
    private String memberId;
    private String msisdn;
    private String smartDeviceId;
    private String channel;
    private String subchannel;
    private String pubKey;
    private String chCode;
    private String logLevel = "1";
    /**
     * -1 means no timeout was set; configureHttp then uses 10000 ms for the connect, read and
     * write timeouts.
     */
    private long timeout = -1;//单位是毫秒
    private String secretToken;
    private String appId;
    public String getAppId(){
        return appId;
    }

        public String getUserId(){
        return userId;
    }

    public String getMemberId(){
        return memberId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSmartDeviceId() {
        return smartDeviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getChCode() {
        return chCode;
    }

    public String getLogLevel() {
        return logLevel;
    }


    private void configureHttp(Application application) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The logging interceptor is added only if setLogLevel("2") ran before init, because that
        // call is what sets the flag checked here.
        if (DeviceSelectContract.debugEnabled) {
            //日志拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MiguHttp");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//log等级
            loggingInterceptor.setColorLevel(Level.INFO);//log等级
            builder.addInterceptor(loggingInterceptor);
        }
        // Any value other than -1, including 0, is passed to OkHttp unchanged, and in OkHttp a
        // zero timeout means no timeout.
        if (timeout == -1) {
            //连接超时
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            //读取超时
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            //写入超时
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        } else {
            //连接超时
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            //读取超时
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            //写入超时
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        //记得这个地方设置超时需要通过builder
        HttpManager.getInstance().init(application).setOkHttpClient(builder.build()).setCacheMode(CacheMode.NO_CACHE).setCacheTime(-1).setRetryCount(1);
    }

    /**
     * The JVM creates the enum constant once, on first access, which gives a single lazily built
     * CzlyInit without any explicit locking.
     */
    private enum Instance {
        /**
         * 单例对象实例
         */
        CZLYINIT;
        private CzlyInit czlyInit;

        Instance() {
            czlyInit = new CzlyInit();
        }

        public CzlyInit getCzlyInit() {
            return czlyInit;
        }
    }

    private CzlyInit() {
    }

    public static CzlyInit getInstance() {
        return Instance.CZLYINIT.getCzlyInit();
    }

    private void initHelper(Application application) {
        AppContextHolder.setApplication(application);
    }

    /**
     * The HTTP client is fixed by this call, so settings changed later (timeout, log level) do not
     * reach it. The call also stores the Application, which buildAuthHeaders reads for the package
     * name.
     */
    public CzlyInit init(Application application) {
        configureHttp(application);
        initHelper(application);
        return this;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }


    public void setSmartDeviceId(String smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setChCode(String chCode) {
        this.chCode = chCode;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
        // Only the exact string "2" turns debug logging on; any other value, null included, turns
        // both DebugLog and the HTTP debug flag off.
        if ("2".equals(logLevel)) {
            DebugLog.setEnabled(true);
            DeviceSelectContract.debugEnabled = true;
            Log.e("MiguVersionName", "2.1.9");
        } else {
            DebugLog.setEnabled(false);
            DeviceSelectContract.debugEnabled = false;
        }
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSecretToken() {
        return secretToken;
    }
}
