/*
 * Receives progress callbacks from the Alibaba OSS SDK and treats each request as a
 * PutObjectRequest.
 */
package com.fenrofen.sdk;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public final class OssUploadProgressListener implements OSSProgressCallback {
    // Upload progress is not reported.
    @Override
    public final void onProgress(Object request, long bytesSent, long totalSize) {
        // The cast throws ClassCastException if any other request type is passed in.
        PutObjectRequest putRequest = (PutObjectRequest) request;
    }
}
