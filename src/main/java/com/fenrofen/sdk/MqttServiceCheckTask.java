/*
 * A background task whose work step always returns the fixed text "AWSMqttService is null". Its
 * onPostExecute runs on the UI thread and passes that text to the failure callback when the
 * callback is not null.
 */
package com.fenrofen.sdk;

import android.os.AsyncTask;

public final class MqttServiceCheckTask extends AsyncTask {
    public final String message;
    public final StringErrorCallback callback;

    public MqttServiceCheckTask(String message, StringErrorCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] paramArrayOfParams) {
        Void[] paramArrayOfVoid = (Void[]) paramArrayOfParams;
        return "AWSMqttService is null";
    }

    @Override
    public final void onPostExecute(Object obj) {
        String errorMessage = (String) obj;
        StringErrorCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(errorMessage);
        }
    }
}
