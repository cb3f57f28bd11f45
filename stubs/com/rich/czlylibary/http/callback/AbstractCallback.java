// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.callback;

import com.rich.czlylibary.http.model.Response2;
import com.rich.czlylibary.http.request.base.Request;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of one request whose answer is text: onStart, then onSuccess or onFailed, then
 * onFinish, all on the main thread.
 */
public abstract class AbstractCallback {
    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response2<String> response);

    public void onFailed(Response2<String> response) {
    }

    public void onFinish() {
    }

    /** Reads the body as text; runs on the network thread. */
    public String convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
