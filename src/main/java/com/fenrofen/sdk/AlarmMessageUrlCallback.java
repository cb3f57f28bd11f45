/*
 * Fills in empty image links of alarm messages once a request returns temporary OSS credentials.
 * The nested result object supplies the key pair, token, endpoint and bucket, which together build
 * an OSS client. The client presigns links from each message's raw URL list, and these go into the
 * first and second image slots where those slots are empty. The messages are changed in place and
 * passed, with the camera info, to the callback.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

import java.util.List;

public final class AlarmMessageUrlCallback implements IStringResultCallback {
    public final List alarmMessages;
    public final IDeviceAlarmMessagesCallback callback;
    public final CameraInfo cameraInfo;

    public AlarmMessageUrlCallback(CameraInfo cameraInfo, List alarmMessages, IDeviceAlarmMessagesCallback callback) {
        this.alarmMessages = alarmMessages;
        this.callback = callback;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onError(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        ClientConfiguration conf;
        OSSClient oSSClient = null;
        try {
            BaseJSONObject resultObject = new BaseJSONObject(result).optBaseJSONObject("result");
            String accessKeyId = resultObject.optString("ak");
            String accessKeySecret = resultObject.optString("sk");
            String securityToken = resultObject.optString("token");
            String endpoint = resultObject.optString("endpoint");
            String bucketName = resultObject.optString("bucket");
            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            conf = new ClientConfiguration();
            // Both timeouts are in milliseconds, so 15*1000 is 15 seconds. At most five requests
            // run at once, and a failed one is retried twice.
            conf.setConnectionTimeout(15*1000);
            conf.setSocketTimeout(15*1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            oSSClient = new OSSClient(FenrofenSdk.getInstance().getContext(),endpoint, provider,conf);
            // With no bucket nothing is signed, yet the messages are still delivered as they came.
            if (bucketName != null) {
                // Fill in missing image URLs with presigned OSS URLs
                for (DeviceAlarmMessage alarmMessage : (List<DeviceAlarmMessage>) this.alarmMessages) {
                    String imagePath1 = alarmMessage.getImageUrl1();
                    String imagePath2 = alarmMessage.getImageUrl2();
                    List<String> uList = alarmMessage.getUrList();
                    for (int i = 0; i < uList.size(); i++) {
                        String url = uList.get(i);
                        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
                            // The signing step is reached only for slot 0 with an empty first
                            // image, slot 1 with an empty second image, or any later slot.
                            if (i != 0 || TextUtils.isEmpty(imagePath1)) {
                                if (i != 1 || TextUtils.isEmpty(imagePath2)) {
                                    String hostAndPath = url.split("//")[1];
                                    // For hosts with this prefix, the path is taken instead from
                                    // the same position in the comma-separated getImgUrl list.
                                    if (hostAndPath.startsWith("fenrofen-hz")) {
                                        hostAndPath = alarmMessage.getImgUrl().split(",")[i].split("//")[1];
                                    }
                                    String objectKey = hostAndPath.substring(hostAndPath.indexOf("/") + 1);
                                    // Each presigned link expires 60 seconds after it is made.
                                    String aliUrl = oSSClient.presignConstrainedObjectURL(bucketName, objectKey, 60);
                                    Logger.i("--->getAlertMsgToAliUrl:", "create_date=" + alarmMessage.getCreateDate() + " AliUrl = " + aliUrl);
                                    // Only the first two slots are written back; links built for
                                    // later entries are just logged.
                                    if (i == 0 && TextUtils.isEmpty(alarmMessage.getImageUrl1())) {
                                        alarmMessage.setImageUrl1(aliUrl);
                                    } else if (i == 1 && TextUtils.isEmpty(alarmMessage.getImageUrl2())) {
                                        alarmMessage.setImageUrl2(aliUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            this.callback.onSuccess(this.alarmMessages, this.cameraInfo);
        } catch (Exception e) {
            // Any exception while parsing, building the client or splitting a URL is reported to
            // the callback as -1 with the exception's message.
            e.printStackTrace();
            this.callback.onError(-1, e.getMessage());
        }
    }
}
