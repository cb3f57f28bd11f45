/*
 * Takes a server reply holding temporary storage credentials and uses it to upload one file to an
 * OSS bucket. The reply's "result" object supplies the endpoint, the bucket and three credential
 * parts. The method builds a client with fixed limits and an object key under appV2/preset-point/,
 * then starts an asynchronous upload. An OssUploadCallback given this instance and the key
 * receives the completion.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.HttpProtocol;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.io.File;

import org.json.JSONException;

public final class OssUploadResultCallback implements IStringResultCallback {
    public final File file;
    public final String presetName;
    public final FenrofenDeviceListener listener;

    public OssUploadResultCallback(File file, String presetName, FenrofenDeviceListener listener) {
        this.file = file;
        this.presetName = presetName;
        this.listener = listener;
    }

    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void onSuccess(String result) {
        try {
            // The reply must parse as JSON; otherwise control drops to the catch block and no
            // upload is started.
            BaseJSONObject jsonObject = new BaseJSONObject(result).optBaseJSONObject("result");
            String endpoint = jsonObject.optString("endpoint");
            String bucket = jsonObject.optString("bucket");
            OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(jsonObject.optString("ak"), jsonObject.optString("sk"), jsonObject.optString("token"));
            ClientConfiguration configuration = new ClientConfiguration();
            // Both timeouts are in milliseconds, so 15000 means fifteen seconds, and a failed
            // request is retried at most twice.
            configuration.setConnectionTimeout(15000);
            configuration.setSocketTimeout(15000);
            configuration.setMaxConcurrentRequest(5);
            configuration.setMaxErrorRetry(2);
            configuration.setHttpProtocol(HttpProtocol.HTTPS);
            OSSClient ossClient = new OSSClient(FenrofenSdk.getInstance().getContext(), endpoint, ossStsTokenCredentialProvider, configuration);
            String pathName = "appV2/preset-point/" + FenrofenUser.getInstance().getUserInfo().getUserID() + "/" + this.file.getName();
            // A non-empty preset name replaces the user ID as the folder. For example, file a.jpg
            // with preset "door" goes to appV2/preset-point/door/a.jpg instead of
            // appV2/preset-point/<userID>/a.jpg.
            if (!TextUtils.isEmpty(this.presetName)) {
                pathName = "appV2/preset-point/" + this.presetName + "/" + this.file.getName();
            }
            String filePath = this.file.getPath();
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, pathName, filePath);
            putObjectRequest.setProgressCallback(new OssUploadProgressListener());
            // The call returns at once, and the upload finishes later on the client's own threads.
            ossClient.asyncPutObject(putObjectRequest, new OssUploadCallback(this, pathName));
        } catch (JSONException e) {
            System.err.println(e.getMessage());
        }
    }
}
