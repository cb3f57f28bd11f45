/*
 * Acts as the next step after a redirect callback. On success it sends a signed GET to the email
 * check status endpoint and passes the "result" value from the reply to the caller. On redirect
 * error it forwards the code and message unchanged. The request carries the encoded account, local
 * time, country code, phone code, a nonce and a timestamp.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRedirectCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

/** @lambda EmailCheckStatusRedirect — redirect callback, requests the email check status on success */
public final class EmailCheckStatusRedirect implements IRedirectCallback {
    public final UserRequestManager owner;
    public final String account;
    public final String countryCode;
    public final String phoneCode;
    public final FenrofenUser user;
    public final IStringResultCallback callback;

    public EmailCheckStatusRedirect(UserRequestManager owner, String account, String countryCode,
                              String phoneCode, FenrofenUser user, IStringResultCallback callback) {
        this.owner = owner;
        this.account = account;
        this.countryCode = countryCode;
        this.phoneCode = phoneCode;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        RequestParams params = new RequestParams(6);
        long currentTimeMillis = System.currentTimeMillis();
        // The account is encoded together with the endpoint path and the time read just above.
        // That same time value is also sent as localTime.
        params.addParam("userAccount", SdkUtils.encodeParam(account, "/v1/app/email/check/status", currentTimeMillis));
        params.addParam("localTime", String.valueOf(currentTimeMillis));
        params.addParam("countryCode", countryCode);
        params.addParam("phoneCode", phoneCode);
        // A second clock read supplies the timestamp, so it can differ slightly from localTime.
        long timestamp = System.currentTimeMillis();
        // A fresh random nonce is made for each request and sent as signatureNonce.
        String nonce = SdkUtils.createRandom(true, 8);
        // The value returned by this join is not kept.
        UrlJoiner.join(new StringBuilder("--->getEmailSign: ").append(countryCode).append("---")
                .append(phoneCode).append("---"), FenrofenSmartSdk.apiServer, "UserRequestManager");
        params.addParam("signatureNonce", nonce);
        params.addParam("timestamp", String.valueOf(timestamp));
        // The request URL is the configured API server joined with the endpoint path.
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/email/check/status");
        // The headers are built for the same endpoint path, and the parameters are sent in their
        // signed form.
        HttpRequest request = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/email/check/status"))
                .params(params.getSignedParams());
        request.tag = user;
        IStringResultCallback resultCallback = this.callback;
        request.execute(new ResponseStringCallback((data, status) -> {
            // 1001 is the success result code
            if (ResultLogUtil.logResultCode(data,
                    ResultCodeAppender.append(data, new StringBuilder("--->getEmailSign: "), "---"),
                    "UserRequestManager") == ResponseData.RESULT_OK) {
                if (data.getJsonResult().has("result")) {
                    JsonResultExtractor.extractValue(data, "result", resultCallback);
                }
                return;
            }
            // Any result code other than RESULT_OK goes to onError with the server's result code
            // and error message.
            resultCallback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    @Override
    public final void onError(int code, String errorMsg) {
        // If the redirect fails, no status request is sent; the caller gets the redirect's code
        // and message.
        callback.onError(code, errorMsg);
    }
}
