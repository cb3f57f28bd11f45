/*
 * Decrypts a string response with an AesCipher keyed by CzlyInit's chCode, parses it into
 * resultClass, and reports the outcome to a ResultCallback. Only result code 000000 is treated as
 * success. Every other parsed code is reported with that code, and content problems are reported
 * as 90000. Transport failures become 70000. Start and finish events are passed straight through
 * to the wrapped callback.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.util.AesCipher;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.util.JsonUtils;
import com.rich.czlylibary.util.Validator;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.callback.AbstractCallback;
import com.rich.czlylibary.http.model.Response2;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.ResultCallback;
import com.rich.gson.JsonSyntaxException;

/**
 * 功能：解密请求结果，仅结果码为000000时回调成功
 */

public class DecryptingResultCallback<T extends Result> extends AbstractCallback {
    private AesCipher cipher;

    private Class<T> resultClass;
    private ResultCallback<T> callback;

    @Override public void onFinish() {
        super.onFinish();
        DebugLog.log("onFinish");
        callback.onFinish();
    }


    @Override public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
        DebugLog.log("onStart");
    }

    DecryptingResultCallback(ResultCallback<T> callback, Class<T> resultClass) {
        Validator.requireNotEmpty(resultClass, "Class");
        this.callback = callback;
        this.resultClass = resultClass;

        try {
            // chCode is read once, at construction, so it must be set in CzlyInit before the
            // request is issued; if creating the cipher fails, cipher stays null.
            cipher = new AesCipher(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
    }

    private void handleResponse(Response2<String> response) {
        // The empty default means any decrypt exception ends in the 90000 "decrypt failed!" report
        // instead of propagating.
        String data = "";
        try {
            data = cipher.decrypt(response.getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(data)) {
                callback.onFailed("90000", "decrypt failed!");
            } else {
                T entity = JsonUtils.fromJson(data, resultClass);
                if (entity != null) {
                    // Only 000000 counts as success; any other code, such as 100002, goes to
                    // onFailed with the full decrypted text as the message.
                    if ("000000".equals(entity.getResCode())) {
                        callback.onSuccess(entity);
                    } else {
                        callback.onFailed(entity.getResCode(), data);
                    }
                } else {
                    // Code 90000 covers every case where the content itself is unusable: an empty
                    // decrypt, a null entity, or malformed JSON.
                    callback.onFailed("90000", "service data not applicable! entity == null" + data);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callback.onFailed("90000", "service data not applicable! = " + data);
        }
    }

    @Override public void onFailed(Response2<String> response) {
        super.onFailed(response);
        DebugLog.log("onFailed");
        // 70000 carries the HTTP layer's exception text as the message.
        callback.onFailed("70000", response.getException().toString());
    }

    @Override public void onSuccess(Response2<String> response) {
        DebugLog.log("onSuccess");
        handleResponse(response);
    }
}
