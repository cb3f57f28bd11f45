/*
 * Requests an SMS verification code for a phone number and reports the result code to the
 * subclass. Both start methods record phone, type and area code, reset the counted state and then
 * choose a path. Type 0, or requestKeys, goes through startRequestWithHub with reconnectType 1.
 * Any other case marks the model idle and sends the code request directly with reconnectType 0.
 * onAsyncException retries through the hub while canRequest allows. The reply handler turns result
 * 28 into 0 and, for 523, hands the supported area codes to onAreaCodes first.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.model.base.BaseCountedRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SmsCodeModel extends BaseCountedRequest {
    private static final String TAG = "a1";

    /**
     * Read again by onRequestFailed and onAsyncException to resend with the same number.
     */
    private volatile String phone;

    private String areaCode;
    private int smsType;
    private RequestConfig requestConfig;
	/**
	 * Stays -1 unless startGetSmsCodeWithCount sets it; startGetSmsCode2 leaves it unchanged. It
	 * is passed to the command builder with every code request.
	 */
	private int retryCount=-1;
	
    public SmsCodeModel(Context context) {
        super(context);
    }

    /**
     * 请求验证码
     *
     * @param phone   手机号
     */
    private void requestSms(String phone) {
        // requestConfig, smsType, areaCode and retryCount come from the last start call, so this
        // must run after one of the start methods.
        Command command = ServerRequestBuilder.checkPhoneStatus(mContext, phone, smsType, areaCode, requestConfig,retryCount);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onRequestFailed(int result) {
        // A result of 0 sends the code request. Any other result goes straight to onSmsCodeResult
        // with a null area code.
        if (result == 0) {
            requestSms(phone);
        } else {
            onSmsCodeResult(null, result);
        }
    }

    /**
     * 发送短信验证码返回的结果
     *
     * @param areaCode 手机区号
     * @param result    结果码，0为成功
     */
    public abstract void onSmsCodeResult(String areaCode, int result);

    /**
     * 支持的区号列表
     */
    public void onAreaCodes(List<String> areaCodeList) {
    }

    public void startGetSmsCode2(String phone, int getSmsType, String areaCode, boolean requestKeys) {
        MyLogger.commLog().d("startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType + ",areaCode:" + areaCode + ",isNeedRequestKey=" + requestKeys);
        this.phone = phone;
        smsType = getSmsType;
        this.areaCode = areaCode;

        resetState();
        // The reconnectType set below is carried into the command through this config when
        // requestSms builds it.
        requestConfig = RequestConfig.getOnlyRemoteConfig();
        if (smsType == 0 || requestKeys) {
            requestConfig.reconnectType = 1;
            startRequestWithHub(this.phone);
        } else {
            requestConfig.reconnectType = 0;
            markIdle();
            requestSms(this.phone);
        }
    }
	
	/**
	 * Same flow as startGetSmsCode2, but it also stores count as retryCount for the command
	 * builder.
	 */
	public void startGetSmsCodeWithCount(String phone, int getSmsType, String areaCode, boolean requestKeys,int count) {
        MyLogger.commLog().d("startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType + ",areaCode:" + areaCode + ",isNeedRequestKey=" + requestKeys);
		this.retryCount=count;
        this.phone = phone;
        smsType = getSmsType;
        this.areaCode = areaCode;

        resetState();
        requestConfig = RequestConfig.getOnlyRemoteConfig();
        if (smsType == 0 || requestKeys) {
            requestConfig.reconnectType = 1;
            startRequestWithHub(this.phone);
        } else {
            requestConfig.reconnectType = 0;
            markIdle();
            requestSms(this.phone);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        MyLogger.commLog().w("onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        // Retries through the hub path while canRequest allows. Only after that is a failure event
        // with command 49 posted to the reply handler.
        if (canRequest()) {
            startRequestWithHub(phone);
        } else {
            GetSmsCodeEvent event = new GetSmsCodeEvent(49, serial,
                    errorCode);
            EventBus.getDefault().post(event);
        }
    }

    public final void onEventMainThread(GetSmsCodeEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 49) {
            unregisterEvent(this);
            stopRequest(reSerial);//停止请求计时
            int result = event.getResult();
            // 28 is reported to callers as success 0.
            if (result == 28) {
                result = 0;
            } else if (result == 523) {
                // For 523, the payload's areaCodes array is parsed into strings and passed to
                // onAreaCodes. The result code stays 523 for onSmsCodeResult.
                JSONObject payloadJson = event.getPayloadJson();
                JSONArray areaCodeJsonArr = payloadJson.optJSONArray("areaCodes");
                List<String> areaCodes = JsonParser2.getInstance().fromJsonList(areaCodeJsonArr.toString(), String[].class);
                onAreaCodes(areaCodes);
            }
            onSmsCodeResult(event.getAreaCode(), result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }
}
