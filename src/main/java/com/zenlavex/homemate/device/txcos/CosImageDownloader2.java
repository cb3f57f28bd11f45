/*
 * Gets temporary COS credentials from the home server, then downloads one image object into the
 * app's cache directory and reports back through abstract callbacks. requestAuthorization sends a
 * command 313 request asynchronously. The reply comes back as a ThirdPlatBaseEvent on the main
 * thread, is parsed into a QueryTxAuthResponse and passed to onAuthResult. download takes those
 * security fields, returns a cached file if one exists, and otherwise writes the transfer to a
 * ".downloading" temp file that is renamed on success. The fields downloadTask and file are shared
 * by download, its listeners and cancelDownload, so each instance tracks only one transfer at a
 * time.
 */
package com.zenlavex.homemate.device.txcos;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.thirdplatform.QueryTxAuthResponse;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/*
腾讯云COS图片下载
 */
public abstract class CosImageDownloader2 extends PageableRequest {
    /**
     * Appended to the key while the transfer runs, so a partial file never matches the cached-file
     * check in download, which looks only for the key or the key plus THUMB_SUFFIX.
     */
    private static final String TEMP_SUFFIX = ".downloading";
    /**
     * Sent as the request namespace and also required in the reply; a reply with any other
     * namespace is treated as a failure in onEventMainThread.
     */
    public static final String GET_COS_AUTH_NAMESPACE = "Skill.GetCOSAuthorization";

    /**
     * mContext is inherited state; when it is null, requestAuthorization returns without sending
     * anything.
     */
    public CosImageDownloader2(Context context) {
        mContext = context;
    }

    /**
     * 构建腾讯云COS授权请求
     */
    private Command buildCosAuthRequest(String uid,String deviceId) {
        // The inner JSON is serialized to a string and stored under "request", so the server
        // receives it as one string field rather than a nested object.
        try {
            JSONObject json = new JSONObject();
            json.put("namespace", GET_COS_AUTH_NAMESPACE);
            // A fresh random requestId is generated on every call, so repeated requests for the
            // same device are still distinct.
            json.put("requestId", UUID.randomUUID());
            json.put("version", 1);
            json.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            json.put("deviceId", deviceId);
            json.put("familyId", FamilyPrefs.getCurrentFamilyId());
            json.put("uid", uid);
            json.put("type", "lock");

            JSONObject request = new JSONObject();
            request.put("request", json.toString());

            MyLogger.ylog().i("腾讯云COS 授权请求 ---> " + json);

            // Built with command code 313, the same code that onEventMainThread matches and
            // onAsyncException posts, which ties the reply to this request.
            Command command = ServerRequestBuilder.buildCommand(mContext, request,
                    313, ServerRequestBuilder.defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Reached only when a JSONException is thrown while the request is being built.
        return null;
    }

    /**
     * 请求COS服务授权
     */
    public void requestAuthorization(String uid,String deviceId) {
        if (mContext == null)
            return;
        Command command = buildCosAuthRequest(uid,deviceId);
        // This instance is the listener, so the reply arrives through the EventBus handler and
        // failures arrive through onAsyncException.
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String stamp, long serial, int code) {
        // Async failures are reposted as the same event type with code 313 and the failing serial,
        // so they go through onEventMainThread just like a normal reply.
        EventBus.getDefault().post(new ThirdPlatBaseEvent(313, serial, code));
    }


    /**
     * The running transfer. It is cleared on a terminal state or on failure, so cancelDownload
     * does not act on a finished task.
     */
    COSXMLDownloadTask downloadTask;

    /**
     * 从第三方服务请求到授权时的处理
     */
    public final void onEventMainThread(ThirdPlatBaseEvent base) {
        long serial = base.getSerial();
        // Events on the shared EventBus are filtered by serial, so replies meant for other
        // requests are ignored.
        boolean needProcess = needProcess(serial);
        if (!needProcess) {
            return;
        }

        int cmd = base.getCmd();
        if (cmd == 313) {
            MyLogger.ylog().i("腾讯云COS 授权请求 -- 返回 --> " + base);

            // Ends the pending request for this serial before the payload is read.
            stopRequest(serial);

            MyLogger.ylog().i("onEventMainThread getResponse: " + base.getResponse());

            try {
                JSONObject payload = base.getPayloadJson();
                if (payload != null) {
                    // The server reply is a JSON string inside the payload and is parsed a second
                    // time with Gson.
                    String response = payload.optString("response");
                    QueryTxAuthResponse authResponse = GsonHolder.getInstance().getGson().fromJson(response, QueryTxAuthResponse.class);
                    // Success needs a non-null security block and the matching namespace; status
                    // and errorCode are then taken from the reply itself.
                    if (authResponse != null && authResponse.getSecurity() != null && GET_COS_AUTH_NAMESPACE.equals(authResponse.getNamespace())) {
                        onAuthResult(authResponse.getStatus(), authResponse.getErrorCode(),authResponse.getSecurity());
                        return;
                    }
                }
                // Otherwise the event's own result code is used, with an empty errorCode and null
                // security.
                onAuthResult(base.getResult(), "", null);

            } catch (Exception e) {
                MyLogger.commLog().e(e);
                // Any parse error is reported as result 1 with null security.
                onAuthResult(1, "", null);
            }
        }
    }

    /**
     * security is non-null only when the reply parsed and its namespace matched.
     */
    public abstract void onAuthResult(int result, String errorCode, QueryTxAuthResponse.Security security);

    @Override
    public void stopRequest() {
        MyLogger.ylog().i("stopRequest: ");
        super.stopRequest();
        // Stopping the request also cancels any transfer that is in progress.
        cancelDownload();
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        MyLogger.ylog().i("cancelDownload: ");
        // Does nothing when no transfer was started or when the listeners have already cleared it.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * These are rebuilt on every download call and kept as fields.
     */
    CosXmlService cosXmlService;
    QCloudCredentialProvider credentialProvider;
    CosXmlServiceConfig serviceConfig;

    /**
     * 使用临时密钥从COS下载图片，已存在的本地文件直接返回
     */
    public void download(boolean isThumb, String secretId, String secretKey, String token,
                         String region, String bucket, String key, long startTime, long expiredTime,
                         String eventId) {
        // The provider hands the SDK the same temporary key pair, token and time window for every
        // request it signs.
        credentialProvider = new SessionCredentialProvider(secretId, secretKey,
                token, region, bucket, key, startTime, expiredTime);
        serviceConfig = new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setRegion(region)
                .setDebuggable(false)
                .builder();
        cosXmlService = new CosXmlService(ViHomeProApp.getAppContext(), serviceConfig, credentialProvider);

        TransferConfig transferConfig =
                new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        Context context = ViHomeProApp.getStaticContext();
        String savePath = getCacheDirPath(context);
        MyLogger.ylog().i("download: 图片地址 -> " + key);
        MyLogger.ylog().i("download: 本地路径 -> " + savePath + "/" + key);

        // Thumbnails are cached as key plus ".thumb.jpg" and originals as the bare key; for
        // example, key "a.jpg" as a thumbnail becomes "<cache>/a.jpg.thumb.jpg". Only a non-empty
        // file counts as cached, so a zero-length leftover is downloaded again.
        file = new File(savePath + "/" + key + (isThumb ? THUMB_SUFFIX : ""));
        if (file.exists() && file.length() > 0) {
            MyLogger.ylog().i("download: 图片已存在 -> " + file.length());
            onDownloadSuccess(file.getAbsolutePath());
            return;
        }

        // Any earlier transfer is cancelled before the new one starts.
        cancelDownload();

        String saveName = key + TEMP_SUFFIX;
        // The field now points at the temp file, and the success listener reads it to know which
        // file to rename.
        file = new File(savePath + "/" + saveName);

        if (isThumb) { //缩略图通过图片处理参数（Media Processing）生成
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, key, savePath, saveName);
            Map<String, String> map = new HashMap<>();
            // A query key with a null value asks the COS image service to scale the image to 150
            // px wide on the server side; nothing is resized locally.
            map.put("imageMogr2/thumbnail/150x/interlace/0", null);
            getObjectRequest.setQueryParameters(map);
            downloadTask = transferManager.download(context, getObjectRequest);
        } else {  // 注意：原图不做压缩处理
            downloadTask = transferManager.download(context,
                    bucket,
                    key,
                    savePath,
                    saveName);
        }

        downloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                MyLogger.ylog().i("onProgress: " + progress + "," + max);
                onDownloadProgress(progress, max);
            }
        });
        downloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                MyLogger.ylog().i("onSuccess: ");

                String name = file.getAbsolutePath();
                if (name.endsWith(TEMP_SUFFIX)) {
                    // Strips TEMP_SUFFIX and, for thumbnails, adds THUMB_SUFFIX. For example,
                    // "<cache>/a.jpg.downloading" becomes "<cache>/a.jpg.thumb.jpg", the same name
                    // the cache check in download looks for.
                    name = name.substring(0, name.length() - TEMP_SUFFIX.length());
                    if (isThumb)
                        name += THUMB_SUFFIX;
                    File renamedFile = new File(name);
                    MyLogger.ylog().i("下载完毕，重命名-> " + name);
                    // The rename result is only logged; onDownloadSuccess receives the final name
                    // either way.
                    boolean ok = file.renameTo(renamedFile);
                    MyLogger.ylog().i("下载完毕，重命名结果: " + ok + ","+renamedFile.exists());
                }

                COSXMLDownloadTask.COSXMLDownloadTaskResult result = (COSXMLDownloadTask.COSXMLDownloadTaskResult) cosXmlResult;
                onDownloadSuccess(name);
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                MyLogger.ylog().i("onFail request: " + cosXmlRequest);
                MyLogger.ylog().i("onFail client: " + e);
                MyLogger.ylog().i("onFail service: " + e1);
                // A client-side exception takes precedence; the service exception's message is
                // used only when there is no client exception.
                if (e != null) {
                    e.printStackTrace();
                    onDownloadError(e.getMessage());
                } else {
                    e1.printStackTrace();
                    onDownloadError(e1.getMessage());
                }

                if (downloadTask != null) {
                    downloadTask = null;
                }
            }
        });
        // Captures this particular transfer, so the state listener clears the field only if it
        // still refers to this task and not to a newer one started by a later download call.
        final COSXMLDownloadTask task = downloadTask;
        if (downloadTask != null) {
            downloadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState transferState) {
                    MyLogger.ylog().i("onStateChanged: " + transferState);
                    //任务成功或失败（任务失败包括取消任务，任务异常结束，任务由于不可恢复状态到达失败状态等），会驱动到达相应的终态(completed/failed)
                    if (downloadTask == task && (transferState == TransferState.COMPLETED
                            || transferState == TransferState.FAILED
                            || transferState == TransferState.CANCELED)) {
                        downloadTask = null;
                    }
                }
            });
        }
    }

    /**
     * Shared by the thumbnail download path and saveThumbnail, so both produce the same file
     * names.
     */
    public static final String THUMB_SUFFIX = ".thumb.jpg";

    /**
     * Points at either the cached final file or the temp file of the running transfer, and is
     * overwritten by each download call.
     */
    File file;

    /**
     * Writes a JPEG re-encoded at COMPRESS_QUALITY next to the given file as name plus
     * THUMB_SUFFIX. If compression fails, the original path is reported right away. The parameter
     * shadows the field of the same name.
     */
    public void saveThumbnail(File file, boolean notifyResult) {
        File thumbFile = new File(file.getAbsolutePath() + THUMB_SUFFIX);
        Bitmap bitmap = ImageUtils.getBitmap(file);
        byte[] bytes = ImageUtils.compressByQuality(bitmap, COMPRESS_QUALITY);
        if (bytes == null) {
            MyLogger.ylog().i("压缩，缩略图: 失败");
            onDownloadSuccess(file.getAbsolutePath());
            return;
        }
        try {
            MyLogger.ylog().i("压缩，缩略图: " + bytes.length);
            thumbFile.createNewFile();
            FileIOUtils.writeFileFromBytesByStream(thumbFile.getAbsolutePath(), bytes);
            MyLogger.ylog().i("下载完毕，缩略图: " + thumbFile.getAbsolutePath() + "," + thumbFile.length());

        } catch (IOException e) {
            // An IOException is only printed, so notification below depends solely on whether the
            // thumbnail file exists.
            e.printStackTrace();
        }
        // The path reported is the original file's path, rebuilt by removing THUMB_SUFFIX from the
        // thumbnail path, not the thumbnail's own path.
        if (notifyResult && thumbFile.exists())
            onDownloadSuccess(thumbFile.getAbsolutePath().substring(0, thumbFile.getAbsolutePath().length() - THUMB_SUFFIX.length()));
    }

    /**
     * Quality on the 0–100 scale used for compression, so thumbnails are heavily compressed.
     */
    public static final int COMPRESS_QUALITY = 10;

    abstract public void onDownloadProgress(long progress, long max);

    /**
     * Receives the absolute path of either the cached file or the renamed download.
     */
    abstract public void onDownloadSuccess(String result);

    abstract public void onDownloadError(String msg);

    public String getCacheDirPath(Context context) {
        // The app's internal cache directory, which holds both the temp files and the final
        // images.
        return context.getCacheDir().getAbsoluteFile().getAbsolutePath();
    }


    abstract public void onResultAction(int result);
}
