/*
 * Turns an OkHttp response into a ResponseData and passes it to the listener. parseResponse reads
 * the body as a string, and then onSuccess or onError builds a fresh ResponseData with the URL,
 * error flag and status code, stores it in the field and forwards it with the request code. A null
 * listener means results are built and logged but not delivered.
 */
package app.network;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.RequestUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import callback.ResultHandler;

public final class ResponseStringCallback extends ResultHandler {
    public final ResponseCallback listener;
    public ResponseData responseData;

    public ResponseStringCallback(ResponseCallback listener) {
        this.listener = listener;
        responseData = new ResponseData();
    }

    @Override
    public final Object parseResponse(Response response) throws IOException {
        // The whole body is read into memory as one string before the response is closed.
        String body = response.body().string();
        response.close();
        return body;
    }

    @Override
    public final void onSuccess(Object o, Call call, Response response, int requestCode) {
        String result = (String) o;
        responseData = new ResponseData();
        responseData.setUrl(call.request().url().toString());
        responseData.setErrorCaught(false);
        responseData.bindResponseData(result);
        if (response != null) {
            responseData.setStatusCode(response.code());
        }
        Logger.i("StringCallback", "请求--onSuccess--url地址: " + call.request().url().toString() + "; 返回结果: " + result);
        if (listener != null) listener.onResult(responseData, requestCode);
    }

    @Override
    public final void onError(Call call, Response response, Exception e, int requestCode) {
        // Like onSuccess, this starts from a fresh object, so nothing from an earlier call
        // stays in place.
        responseData = new ResponseData();
        responseData.setErrorCaught(true);
        responseData.setUrl(call.request().url().toString());
        int code = 0;
        if (response != null) {
            code = response.code();
            responseData.setStatusCode(code);
        }
        // A code of 0 means no response arrived, so the exception's message is used; otherwise the
        // message is a description looked up for the HTTP code, such as 404.
        if (code == 0) {
            responseData.setErrorMessage(e.getMessage());
        } else {
            responseData.setErrorMessage(RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), code));
        }
        Logger.i("tag", "请求返回异常--url: " + call.request().url().toString() + "; result code: " + code + "; Exception: " + e.getMessage());
        if (listener != null) listener.onResult(responseData, requestCode);
    }
}
