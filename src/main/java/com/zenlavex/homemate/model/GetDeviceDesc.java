/*
 * Abstract request that fetches device descriptions, device languages and QR codes updated since a
 * given time, and stores each list through its DAO. startGetDeviceDescs sets the two query fields
 * and calls request. A zero HTTP status hands the raw body to a single worker from
 * ThreadPoolManager, which reads the body's own errorCode and errorMessage and saves the lists
 * only when that code is 0. Subclasses receive every outcome in onGetDeviceDescsResult. Results
 * sent through mHandler arrive on the main looper, while HTTP failures, a null result and a body
 * that fails to parse call it directly from where they occur.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.List;

import org.json.JSONObject;

import executor2.ThreadPoolManager;

@HttpMethod("GET")
@RestMethodExtUrlParam("getDeviceDesc")
@RestMethodUrl("https://cloud.example/")
public abstract class GetDeviceDesc extends HMHttpRequest<String> implements Handler.Callback {
    /**
     * Both query fields are overwritten on every startGetDeviceDescs call.
     */
    @OptionalParam("source")
    private String source;
    @OptionalParam("lastUpdateTime")
    private String lastUpdateTime;

    private static final int MSG_DEVICE_DESC_RESULT = 1;

    private Handler mHandler;
    private String specifyDomain;

    public GetDeviceDesc() {
        // The Handler runs handleMessage on the main looper for results posted from the worker.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }


    @Override
    protected String getUrl() {
        if (!TextUtils.isEmpty(specifyDomain)) {
            if (specifyDomain.startsWith("https://")) {
                return specifyDomain;
            } else {
                return "https://" + specifyDomain;
            }
        }
        return "";
    }

    public void setSpecifyDomain(String specifyDomain) {
        this.specifyDomain = specifyDomain;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DEVICE_DESC_RESULT) {
            onGetDeviceDescsResult(msg.arg1, (String) msg.obj);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Called once per request with the final code and message.
     */
    public abstract void onGetDeviceDescsResult(int errorCode, String message);

    public void startGetDeviceDescs(String source, long lastUpdateTime) {
        this.source = source;
        // lastUpdateTime is sent as decimal text, so 0 becomes "0".
        this.lastUpdateTime = "" + lastUpdateTime;

        request(new HttpCallBack<String>() {

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.sLog().e("errorCode:" + errorCode + " msg:" + msg);
                onGetDeviceDescsResult(errorCode, msg);
            }

            @Override
            public void onSuccess(final HttpResult<String> result) {
                if (result == null) {
                    // A null result is reported as code 1 without touching the database.
                    onGetDeviceDescsResult(1, "Get device desc http result is null.");
                    return;
                }
                if (result.getStatus() == 0) {
                    ThreadPoolManager.getInstance().submitSingle(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result.getRawData());
                                saveDeviceDescs(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Runs on the worker thread, not through mHandler.
                                onGetDeviceDescsResult(1, "response data fail to cast to json.");
                            }
                        }
                    });
                } else {
                    // A non-zero HTTP status is posted through the handler with the server's
                    // status and message.
                    Message message = mHandler.obtainMessage(MSG_DEVICE_DESC_RESULT);
                    message.arg1 = result.getStatus();
                    message.obj = result.getMessage();
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    private void saveDeviceDescs(JSONObject json) {
        // The defaults stand if the body lacks "errorCode": the result is then code 1 with a null
        // message.
        int errorCode = 1;
        String message = null;
        try {
            errorCode = json.getInt("errorCode");
            // If "errorCode" parses but "errorMessage" is missing, the parsed code is kept and the
            // message stays null.
            message = json.getString("errorMessage");
            // Lists are stored only for a body code of 0. An exception during inserts leaves that
            // 0 in place and keeps earlier inserts.
            if (errorCode == 0) {
                if (!json.isNull("deviceDescList")) {
                    MyLogger.hzqLog().d("deviceDescList:" + json);
                    List<DeviceDesc> deviceDescs = JsonDataParser.parseDeviceDescList(json.getJSONArray("deviceDescList"));
                    new DeviceDescDao().insertBoList(deviceDescs);
                }
                if (!json.isNull("deviceLanguageList")) {
                    List<DeviceLanguage> languages = JsonDataParser.parseDeviceLanguageList(json.getJSONArray("deviceLanguageList"));
                    new DeviceLanguageDao().insertBoList(languages);
                }
                if (!json.isNull("qrCodeList")) {
                    List<QRCode> qrCodes = JsonDataParser.parseQRCodeList(json.getJSONArray("qrCodeList"));
                    new QRCodeDao().insertBoList(qrCodes);
                }

            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        // A result is posted after every attempt, so subclasses always get exactly one call from
        // this path.
        Message msg = mHandler.obtainMessage(MSG_DEVICE_DESC_RESULT);
        msg.arg1 = errorCode;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }
}
