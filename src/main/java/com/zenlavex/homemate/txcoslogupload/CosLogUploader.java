/*
 * Zips the app logs and uploads the archive to a Tencent COS bucket, then reports the outcome
 * through UploadCallback. uploadDefaultZip hands the work to LogUploader. When LogUploader returns
 * the local zip path, a timestamped file name is built, both values are stored in the static
 * uploadKey and uploadUrl, and the file is sent under a Pro or Dev key prefix. A failed upload is
 * retried once with a retry-mode service config before code 1 is reported, and success reports
 * code 0 with the file name. The static package-level helpers let the anonymous listeners and the
 * sibling callback classes reach private members.
 */
package com.zenlavex.homemate.txcoslogupload;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.txcos.CosTransferFactory;
import com.zenlavex.homemate.model.family.request.GetCosTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Cos上传器封装类
 */
public class CosLogUploader {
    /**
     * Shared by every instance: the object name of the most recent zip handed to COS, readable
     * through getUploadKey.
     */
    private static String uploadKey;
    /**
     * Also static; it is set to the path LogUploader reports, which is the local source file of
     * the upload, not a remote address.
     */
    private static String uploadUrl;
    private UploadCallback callback;
    private String userId;
    private String familyId;
    private LogUploader logUploader;
    /**
     * Read each time an upload task is created, so set it before uploadDefaultZip; a retry picks
     * up whatever value it holds at that moment.
     */
    private CosXmlProgressListener progressListener;
    private Context context;

    private static final String ZIP_FILE_NAME = "upload.zip";

    /**
     * Builds the LogUploader callback right away, so cancel and uploadDefaultZip work directly
     * after construction; the context is always the application context.
     */
    public CosLogUploader(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
        this.context = ViHomeProApp.getAppContext();
        initLogZipper();
    }

    /**
     * Static bridges like this one let TokenUploadCallback, UploadResultListener and the anonymous
     * listeners reach private members and the static fields.
     */
    static void reportResult(CosLogUploader uploader, int code, String message) {
        uploader.dispatchResult(code, message);
    }

    static String getFileName(CosLogUploader uploader) {
        return uploader.buildFileName();
    }

    static void startUpload(CosLogUploader uploader, String filePath, String fileName) {
        uploader.uploadFile(filePath, fileName);
    }

    static void uploadFileRetry(CosLogUploader uploader, String filePath, String fileName, boolean retry) {
        uploader.uploadFileInternal(filePath, fileName, retry);
    }

    static String peekUploadKey() {
        return uploadKey;
    }

    static void setUploadKey(String key) {
        uploadKey = key;
    }

    static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    /**
     * Reads the field once, and a null callback just drops the result. Code 0 means uploaded, with
     * the file name as message; code 1 means failed, with an empty message.
     */
    private void dispatchResult(int code, String message) {
        UploadCallback uploadCallback = this.callback;
        if (uploadCallback != null) uploadCallback.onUploadResult(code, message);
    }

    /**
     * Fetches a COS token for this user and family and lets TokenUploadCallback upload with it; tn
     * is the local file path and fn the object name, as in uploadFileInternal.
     */
    private void requestCosToken(String ak, String tn, String fn) {
        GetCosTokenRequest getCosTokenRequest = new GetCosTokenRequest(ak, this.userId, this.familyId);
        TokenUploadCallback tokenUploadCallback = new TokenUploadCallback(this,fn,tn);
        getCosTokenRequest.request(tokenUploadCallback);
    }

    public static String getUploadKey() {
        return uploadKey;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Takes the first non-empty value of phone, email and user name on the stored account, each
     * through its own formatter. With no stored account it falls back to the last login user name.
     * A null name gives no prefix; any other name gives the name plus an underscore.
     */
    private String buildAccountPrefix() {
        Account account = AccountDao.getInstance().findByUserId(this.userId);
        String accountName = (account != null) ?
                (TextUtils.isEmpty(account.getPhone()) ? (TextUtils.isEmpty(account.getEmail()) ? StringUtil2.formatUserName(account.getUserName()) : StringUtil2.formatEmail(account.getEmail())) : StringUtil2.formatPhone(account.getPhone()))
                : StringUtil2.formatUserName(UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()));
        return (accountName != null) ? (accountName + "_") : "";
    }

    /**
     * Example: prefix "user_" plus the seconds-precision time forms the base name, which becomes
     * base + "_" + base.hashCode() + ".zip". The hash can be negative, giving "_-", and the name
     * keeps the space and colons of the pattern. Two uploads for the same account in the same
     * second get the same name.
     */
    private String buildFileName() {
        DateFormat dateFormat= CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowTime=System.currentTimeMillis();
        Date date=new Date(nowTime);
        String time=dateFormat.format(date);
        String baseName=buildAccountPrefix() + time;
        int hashCode = baseName.hashCode();
        return baseName + "_" + hashCode + ".zip";
    }

    private void initLogZipper() {
        // Failure to zip is reported as code 1. On success the name and path are stored before the
        // upload starts, so getUploadKey and getUploadUrl hold them even if the upload then fails.
        this.logUploader = new LogUploader(new LogUploader.UploadCallback() {
            @Override
            public void onFailure() {
                CosLogUploader.reportResult(CosLogUploader.this, 1, "");
            }

            @Override
            public void onSuccess(String path) {
                CosLogUploader.setUploadKey(CosLogUploader.getFileName(CosLogUploader.this));
                CosLogUploader.setUploadUrl(path);
                CosLogUploader.startUpload(CosLogUploader.this, path, CosLogUploader.peekUploadKey());
            }
        });
    }

    private void uploadFile(String filePath, String fileName) {
        uploadFileInternal(filePath, fileName, false);
    }

    /**
     * tn is the local file path and fn the object name. A fresh service and TransferManager are
     * built for each attempt, and the retry flag is passed to CosTransferFactory for its config.
     */
    private void uploadFileInternal(final String tn, final String fn, final boolean retry) {
        CosXmlServiceConfig cosXmlServiceConfig=CosTransferFactory.createServiceConfig(retry);
        QCloudCredentialProvider  qCloudCredentialProvider =CosTransferFactory.createCredentialProvider();
        CosXmlService cosXmlService=new CosXmlService(this.context, cosXmlServiceConfig, qCloudCredentialProvider);
        TransferConfig transferConfig=new TransferConfig.Builder().build();
        TransferManager transferManager=new TransferManager(cosXmlService, transferConfig);
        // The object key is Pro/Android/fn when AppConfig2.featureFlagI is set, else
        // Dev/Android/fn, joined with the platform separator.
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig2.featureFlagI ? "Pro" : "Dev");
        String separator = File.separator;
        builder.append(separator);
        builder.append("Android".concat(separator));
        builder.append(fn);
        COSXMLTask cosxmlUploadTask = transferManager.upload("applog-1251222210", builder.toString(), tn, null);
        cosxmlUploadTask.setCosXmlProgressListener(this.progressListener);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // The first failure (retry false) starts exactly one more attempt with retry true,
                // and a second failure reports code 1, so each zip gets at most two attempts.
                if (retry) {
                    CosLogUploader.reportResult(CosLogUploader.this, 1, "");
                } else {
                    CosLogUploader.uploadFileRetry(CosLogUploader.this, tn, fn, true);
                }
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                CosLogUploader.reportResult(CosLogUploader.this, 0, fn);
            }
        });
    }

    /**
     * Delegates to LogUploader.cleanUpLogs; COS tasks started by uploadFileInternal live only in
     * local variables and are not reached from here.
     */
    public void cancel() {
        this.logUploader.cleanUpLogs();
    }

    public void setProgressListener(CosXmlProgressListener CosXmlProgressListener) {
        this.progressListener = CosXmlProgressListener;
    }

    public void setCallback(UploadCallback uploadCallback) {
        this.callback = uploadCallback;
    }

    /**
     * Starts the whole chain, and results arrive later through the callback, so call setCallback
     * and setProgressListener before this.
     */
    public void uploadDefaultZip() {
        this.logUploader.uploadLogs(ZIP_FILE_NAME);
    }

    public interface UploadCallback {
        void onUploadResult(int code, String message);
    }
}
