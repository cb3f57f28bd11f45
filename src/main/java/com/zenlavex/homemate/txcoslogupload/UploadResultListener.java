/*
 * Turns the outcome of a token-based COS upload into CosLogUploader results: code 1 with an empty
 * message on failure, and code 0 with the stored file name on success. Unlike the direct upload
 * path, a failure here is not retried.
 */
package com.zenlavex.homemate.txcoslogupload;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Uploader结果回调监听类
 */
class UploadResultListener implements CosXmlResultListener {
    final TokenUploadCallback callback;

    UploadResultListener(TokenUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        CosLogUploader.reportResult(this.callback.uploader, 1, "");
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        CosLogUploader.reportResult(this.callback.uploader, 0, this.callback.fileName);
    }
}
