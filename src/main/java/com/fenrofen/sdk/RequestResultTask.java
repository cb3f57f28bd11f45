package com.fenrofen.sdk;

import android.os.AsyncTask;

/**
 * Finishes a request of the Aliyun IoT path (iotType 2). That platform's SDK is not part of this
 * build, so the task reports a failure to the handler on the main thread.
 */
public final class RequestResultTask extends AsyncTask<Void, Void, String> {
    public static final String UNSUPPORTED = "Aliyun IoT path is not available";
    public final StringErrorCallback handler;

    public RequestResultTask(StringErrorCallback handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        return UNSUPPORTED;
    }

    @Override
    protected void onPostExecute(String message) {
        if (handler != null) {
            handler.onFailure(message);
        }
    }
}
