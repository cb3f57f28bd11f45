/*
 * AsyncTask that returns RequestResultTask.UNSUPPORTED from its background step. Then, on the UI
 * thread, it passes that value to the listener's onFailure, skipping the call when the listener is
 * null.
 */
package com.fenrofen.sdk;

import android.os.AsyncTask;

public final class ResultCallbackTask extends AsyncTask<Void, Void, String> {
    public final StringErrorCallback listener;

    public ResultCallbackTask(StringErrorCallback listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void[] params) {
        return RequestResultTask.UNSUPPORTED;
    }

    @Override
    public void onPostExecute(String message) {
        String resultMessage = message;
        if (this.listener != null) {
            this.listener.onFailure(resultMessage);
        }
    }
}
