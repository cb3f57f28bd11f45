/*
 * Handles the network response for a visitor-message query: it checks the result code, parses the
 * JSON into a list of VisitorMessage on success, and otherwise reports the server's code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.VisitorMessage;
import com.fenrofen.sdk.callback.IVisitorMessageCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.JsonUtil;

import app.network.ResponseCallback;

import java.util.ArrayList;

public final class VisitorMessageCallbackAdapter implements ResponseCallback {
    public final IVisitorMessageCallback callback;

    /**
     * The manager argument is not kept; only the callback is stored.
     */
    public VisitorMessageCallbackAdapter(UserRequestManager manager, IVisitorMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseData responseData, int requestCode) {
        // This prefix and the tag are handed to ResultLogUtil along with the response.
        StringBuilder wrap = new StringBuilder();
        wrap.append("--->");
        wrap.append("getVisitorMessages: ");
        if (ResultLogUtil.logResultCode(responseData, wrap, "UserRequestManager") == ResponseData.RESULT_OK) {
            ArrayList<VisitorMessage> messages = JsonUtil.getMessages(responseData.getJsonResult());
            callback.onSuccess(messages);
            // Returning here makes sure onSuccess and onError never both fire for one response.
            return;
        }
        // Any code other than RESULT_OK ends here, with the code and message taken from the
        // response.
        callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }
}
