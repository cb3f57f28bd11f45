/*
 * Receives the COS token response for a log upload and, on success, starts the upload with
 * credentials built from that token. The bucket is forced to the log bucket, and the object key
 * uses the same Pro or Dev plus Android layout as CosLogUploader, so both paths store files alike.
 * A failed token request reports code 1 at once. Upload results go through UploadResultListener,
 * which reads this object's uploader and fileName.
 */
package com.zenlavex.homemate.txcoslogupload;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.txcos.CosTransferFactory;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

/**
 * Token请求回调类
 */
class TokenUploadCallback extends HttpCallBack<CosTokenBean> {
    final CosLogUploader uploader;
    final String fileName;
    final String filePath;

    TokenUploadCallback(CosLogUploader uploader, String fileName, String filePath) {
        this.uploader = uploader;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int status, String message) {
        CosLogUploader.reportResult(this.uploader, 1, "");
    }

    @Override
    public void onSuccess(HttpResult<CosTokenBean> result) {
        CosTokenBean cosTokenBean = result.getData();
        // Overwrites whatever bucket the server returned before the TransferManager is built from
        // the bean.
        cosTokenBean.setBucket("applog-1251222210");
        TransferManager transferManager = CosTransferFactory.createTransferManager(cosTokenBean);
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig2.featureFlagI ? "Pro" : "Dev");
        String separator = File.separator;
        builder.append(separator);
        builder.append("Android".concat(separator));
        builder.append(this.fileName);
        String key = builder.toString();
        COSXMLTask cosxmlUploadTask = transferManager.upload(cosTokenBean.getBucket(), key, this.filePath, null);
        cosxmlUploadTask.setCosXmlResultListener(new UploadResultListener(this));
    }
}
