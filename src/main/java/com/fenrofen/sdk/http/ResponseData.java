/*
 * Holds one parsed answer of the server. bindResponseData takes the raw body and fills the code,
 * message and parsed JSON, and isSuccess then judges the call by resultCode and the errorCaught
 * flag. The url, status code and errorCaught are set from outside through the setters. The HTTP
 * status is not consulted by isSuccess.
 */
package com.fenrofen.sdk.http;

import android.text.TextUtils;

import com.fenrofen.sdk.json.BaseJSONObject;

/**
 * One answer of the cloud server. The body is JSON like
 * {"resultCode":"1001","result":...,"errorMsg":"..."}; 1001 means success.
 * A body that is not JSON leaves jsonResult null and resultCode 0.
 */
public class ResponseData {
    /**
     * The only resultCode value for which isSuccess returns true.
     */
    public static final int RESULT_OK = 1001;

    private String url;
    private int statusCode;
    /**
     * Set from outside; when true, isSuccess is false whatever resultCode holds.
     */
    private boolean errorCaught;
    private int resultCode;
    private String errorMessage;
    private String result;
    private BaseJSONObject jsonResult;

    public ResponseData() {
    }

    /** Fills resultCode, errorMessage and jsonResult from the body; result keeps the body itself. */
    public void bindResponseData(String body) {
        // result, jsonResult and resultCode are reset on every call, so a ResponseData can be
        // bound again. errorMessage is not reset.
        result = body;
        jsonResult = null;
        resultCode = 0;
        // A null or empty body leaves resultCode 0, so isSuccess is false.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            jsonResult = new BaseJSONObject(body);
        } catch (Exception e) {
            // A body that is not JSON, such as an HTML error page, becomes the error message as it
            // stands.
            errorMessage = body;
            return;
        }
        // optInt also converts numeric strings, so "1001" and 1001 both give 1001. A missing or
        // non-numeric code gives 0.
        resultCode = jsonResult.optInt("resultCode", 0);
        String message = null;
        // The first key present in this order wins; a body holding both "msg" and "message" uses
        // "msg".
        for (String key : new String[]{"errorMsg", "msg", "message", "resultMsg"}) {
            if (jsonResult.has(key)) {
                message = jsonResult.optString(key);
                break;
            }
        }
        // When none of these keys is present, errorMessage keeps whatever value it already held.
        if (message != null) {
            errorMessage = message;
        }
    }

    public boolean isSuccess() {
        return !errorCaught && resultCode == RESULT_OK;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isErrorCaught() {
        return errorCaught;
    }

    public void setErrorCaught(boolean errorCaught) {
        this.errorCaught = errorCaught;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public BaseJSONObject getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(BaseJSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }
}
