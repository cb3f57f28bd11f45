/*
 * Adapts a string HTTP callback to a typed ResultCallback: start and finish are forwarded, network
 * failures are reported, and a successful body is parsed as JSON into the given Result subclass.
 * Only a result code of "000000" counts as success; other codes and unparseable bodies go to
 * onFailed with their own codes.
 */
package com.rich.czlylibary.manager;

import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.callback.AbstractCallback;
import com.rich.czlylibary.http.model.Response2;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.ResultCallback;
import com.rich.czlylibary.util.AesCipher;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.util.JsonUtils;
import com.rich.czlylibary.util.Validator;
import com.rich.gson.JsonSyntaxException;

public class ResultRequestCallback<T extends Result> extends AbstractCallback {

    private ResultCallback<T> callback;
    private Class<T> resultClass;
    private AesCipher decryptor; //解密器

    /**
     * Joins code and message, e.g. code "1" and message "bad" give "1:(bad)".
     */
    private String formatError(Result result) {
        return result.getResCode() + ":(" + result.getResMsg() + ")";
    }

    @Override
    public void onFinish() {
        super.onFinish();
        DebugLog.log("onFinish");
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
        DebugLog.log("onStart");
    }

    /**
     * The result class is checked by Validator before any field is set; if the cipher cannot be
     * built from the channel code, the error is printed and decryptor stays null instead of
     * construction failing.
     */
    ResultRequestCallback(ResultCallback<T> callback, Class<T> c) {
        Validator.requireNotEmpty(c, "Class");
        this.callback = callback;
        this.resultClass = c;
        try {
            this.decryptor = new AesCipher(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            this.decryptor = null;
        }
    }


    /**
     * 解析响应数据，结果码为"000000"时回调成功
     */
    private void handleResponse(Response2<String> response) {

        try {

            // A null parse result is reported as "90000"; a JsonSyntaxException gets the same code
            // and message, while other exceptions are not caught here.
            Result result = JsonUtils.fromJson(response.getBody(), resultClass);

            if (result == null) {
                callback.onFailed("90000", "service data not applicable!");

            } else if ("000000".equals(result.getResCode())) {
                ((ResultCallback) callback).onSuccess(result);
            } else {
                // The raw cast above lets a Result be passed where T is expected; any other code
                // forwards the server's code with formatError's text.
                callback.onFailed(result.getResCode(), formatError(result));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callback.onFailed("90000", "service data not applicable!");
        }
    }

    @Override
    public void onFailed(Response2<String> response) {
        super.onFailed(response);
        DebugLog.log("onFailed");
        // Transport failures use code "70000" with the error's toString.
        callback.onFailed("70000", response.getError().toString());
    }

    @Override
    public void onSuccess(Response2<String> response) {
        DebugLog.log("onSuccess");
        // Unlike the other overrides this does not call super; the body goes straight to
        // handleResponse.
        handleResponse(response);
    }

}
