/*
 * Completion handler for an OSS put-object upload. On success it logs, then passes the preset URL
 * captured at construction, not anything from the upload result, to the result callback's
 * listener. On failure it only writes a log line under the fixed tag "tag"; the client and service
 * exceptions are not examined and no listener is called.
 */
package com.fenrofen.sdk;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fenrofen.sdk.utils.Logger;

public final class OssUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    public final OssUploadResultCallback resultCallback;
    public final String presetUrl;

    public OssUploadCallback(OssUploadResultCallback resultCallback, String presetUrl) {
        this.resultCallback = resultCallback;
        this.presetUrl = presetUrl;
    }

    @Override
    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
        Logger.i("tag", "--->uploadPresetImage--onSuccess");
        resultCallback.listener.onSuccess(presetUrl);
    }

    @Override
    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        Logger.i("tag", "--->uploadPresetImage--onFailure");
    }
}
