/*
 * Turns an encrypted string response into a typed result for a ResultCallback. The body is
 * decrypted with an AesCipher keyed by the chCode held in CzlyInit, parsed as JSON into
 * resultClass, and routed by the parsed result code. Both 000000 and 100002 count as success.
 * Other codes go to onFailed with the server's code, while empty decrypts, null entities and
 * malformed JSON go to onFailed with 90000. Start and finish events are passed straight through to
 * the wrapped callback.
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
 * 功能：解密请求结果，结果码为000000或100002时回调成功
 */

public class CodeTolerantResultCallback<T extends Result> extends AbstractCallback {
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

    CodeTolerantResultCallback(ResultCallback<T> callback, Class<T> resultClass) {
        Validator.requireNotEmpty(resultClass, "Class");
        this.callback = callback;
        this.resultClass = resultClass;

        try {
            // The key is read from CzlyInit when the callback is constructed, so chCode must
            // already be set at that point; if creating the cipher throws, the field stays null.
            cipher = new AesCipher(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
    }

    private void handleResponse(Response2<String> response) {
        // data starts empty, so any decrypt exception (including one caused by a null cipher)
        // leaves it empty and leads to the 90000 "decrypt failed!" branch.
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
                    // For example, a body that decrypts to resCode 100002 reaches onSuccess here,
                    // whereas DecryptingResultCallback reports the same body as a failure.
                    if ("000000".equals(entity.getResCode()) || "100002".equals(entity.getResCode())) {
                        callback.onSuccess(entity);
                    } else {
                        callback.onFailed(entity.getResCode(), data);
                    }
                } else {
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
        // Code 70000 marks a request-level failure reported by the HTTP layer, kept apart from
        // 90000, which marks unusable response content.
        callback.onFailed("70000", response.getException().toString());
    }

    @Override public void onSuccess(Response2<String> response) {
        DebugLog.log("onSuccess");
        handleResponse(response);
    }
}
