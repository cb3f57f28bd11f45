/*
 * Sends a GET request with two domains and reports the answer through checkIdcResult as an error
 * code, a message and a value, 1 (SAME_IDC) or 0 (DIFFERENT_IDC). A network failure passes on the
 * HTTP error code and message with DIFFERENT_IDC. A successful response is parsed as JSON for its
 * data, errorCode and errorMessage fields. checkIdcResult does nothing here, so callers override
 * it to receive the outcome.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONObject;

@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("sameIdc")
public class CheckMixPadIdcRequest extends HMHttpRequest<String> {

    /**
     * SAME_IDC's value 1 is also passed as the error code when the body is empty or cannot be
     * parsed.
     */
    public static final int SAME_IDC = 1;
    public static final int DIFFERENT_IDC = 0;

    /**
     * Both domains are declared as optional request parameters under these names.
     */
    @OptionalParam("domain1")
    private String domain1;
    @OptionalParam("domain2")
    private String domain2;

    public CheckMixPadIdcRequest(String domain1, String domain2) {
        this.domain1 = domain1;
        this.domain2 = domain2;
    }

    public void request() {
        request(new HttpCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().i("fail: errorCode=" + errorCode + "，msg=" + msg);
                checkIdcResult(errorCode, msg, DIFFERENT_IDC);
            }

            @Override
            public void onSuccess(HttpResult<String> result) {
                try {
                    MyLogger.wlog().i("onSuccess: ");
                    String data = result.getRawData();
                    // Defaults for an empty body: error code 1, an empty message and value
                    // DIFFERENT_IDC.
                    int errorCode = SAME_IDC;
                    int value = DIFFERENT_IDC;
                    String errorMessage = "";
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // optInt returns 0 for a missing key, so a body without errorCode counts
                        // as success and one without data as DIFFERENT_IDC.
                        value = jsonObject.optInt("data");
                        errorCode = jsonObject.optInt("errorCode");
                        errorMessage = jsonObject.optString("errorMessage");
                    }
                    checkIdcResult(errorCode, errorMessage, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing exception reports error code 1 with value DIFFERENT_IDC.
                    checkIdcResult(SAME_IDC, "", DIFFERENT_IDC);
                }
            }
        });
    }

    //errorCode == 0表示成功，否则失败。失败消息在msg里面
    public void checkIdcResult(int errorCode, String msg, int result){

    };
}
