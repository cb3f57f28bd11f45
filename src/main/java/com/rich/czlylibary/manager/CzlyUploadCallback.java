/*
 * Upload callback that passes its failure and success events unchanged to StringRequestCallback;
 * RequestHelper.upload uses it as the callback for upload requests.
 */
package com.rich.czlylibary.manager;

import com.rich.czlylibary.http.model.Response2;
import com.rich.czlylibary.sdk.MiguResultCallback;

public class CzlyUploadCallback extends StringRequestCallback {
    CzlyUploadCallback(MiguResultCallback<String> callback) {
        super(callback);
    }

    @Override public void onFailed(Response2<String> response) {
        super.onFailed(response);
    }

    @Override public void onSuccess(Response2<String> response) {
        super.onSuccess(response);
    }


}
