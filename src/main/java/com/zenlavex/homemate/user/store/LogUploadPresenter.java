/*
 * Uploads the default log zip to COS for the current user and family, and passes progress and the
 * uploaded file name on to an UploadCallback. When the current family has gateway uids,
 * startUpload first fetches a channel token and sends a NotifyMixPadUploadRequest with it. It then
 * builds a CosLogUploader and starts the upload. The uploader posts progress and success as
 * messages to UploadHandler, which forwards them to the callback only while the weakly held
 * context is still alive.
 */
package com.zenlavex.homemate.user.store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.request.NotifyMixPadUploadRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.txcoslogupload.CosLogUploader;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.tencent.cos.xml.listener.CosXmlProgressListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

/**
 * 上传日志到COS，并把进度和结果回调给外面
 */
public class LogUploadPresenter {

    /**
     * Message codes for UploadHandler: a progress message carries the percentage in arg1, and a
     * result message carries the COS file name in obj.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_UPLOAD_RESULT = 2;

    private UploadCallback callback;
    private CosLogUploader uploadTask;
    private UploadHandler handler;
    /**
     * Set by startUpload and never cleared here, so each instance starts at most one upload.
     */
    private boolean isUploading;
    private NotifyMixPadUploadRequest uploadRequest;

    public LogUploadPresenter(Context context, UploadCallback callback) {
        this.callback = callback;
        // The handler is built without a Looper argument, so it uses the looper of the thread that
        // constructs the presenter, and callbacks arrive there. The context is held weakly so
        // queued messages do not keep it alive.
        this.handler = new UploadHandler(new WeakReference<>(context));
    }

    /**
     * Gets an access token using the saved server session id. On success it sends the notify
     * request with that token, the user id and the gateway uids; on failure it does nothing.
     */
    private void requestTokenAndUpload(final String userId, final List<String> gatewayUids) {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        ChannelTokenRequest request = new ChannelTokenRequest(sessionId);
        request.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                uploadRequest = new NotifyMixPadUploadRequest(token, userId, gatewayUids);
                // A null callback is passed, so the notify response is not handled.
                uploadRequest.request(null);
            }

            @Override
            public void onFail(int errorType, String msg) {

            }
        });
    }

    public void notifyProgress(int progress) {
        if (callback != null) {
            callback.onProgress3(progress);
        }
    }

    public void startUpload() {
        if (isUploading) {
            return;
        }
        isUploading = true;

        String uid = VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getStaticContext());
        String familyId = FamilyPrefs.getCurrentFamilyId();
        List<String> gatewayUids = FamilyHelper.getGatewayUids(familyId);
        // The token and notify step is skipped when the family has no gateway uids; the COS upload
        // below runs either way.
        if (CollectionUtil.isNotEmptyCollection(gatewayUids)) {
            requestTokenAndUpload(uid, gatewayUids);
        }
        uploadTask = new CosLogUploader(uid, familyId);
        //上传进度监听
        uploadTask.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                //转换为百分比后，作为状态码发给外面
                BigDecimal result = BigDecimal.valueOf(complete).divide(BigDecimal.valueOf(target), 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)); //转换后的可用百分比
                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_PROGRESS);
                    message.arg1 = result.intValue();
                    handler.sendMessage(message);
                }
            }
        });
        //上传结果回调
        uploadTask.setCallback(new CosLogUploader.UploadCallback() {
            @Override
            public void onUploadResult(int result, String cosFileName) {
                MyLogger.wulog().i("result=" + result + "cosFileName=" + cosFileName);
                // Result 0 counts as success; any other code shows a network failure toast and
                // sends nothing to the callback.
                if (result == 0) {
                    Message message = handler.obtainMessage(MSG_UPLOAD_RESULT);
                    message.obj = cosFileName;
                    handler.sendMessage(message);
                } else {
                    //上传失败
                    ToastUtil.showToast(R.string.upload_fail_by_net);
                }
                // The uploader is cancelled after every result, success or failure.
                uploadTask.cancel();
            }
        });
        uploadTask.uploadDefaultZip();
    }

    private class UploadHandler extends Handler {
        WeakReference<Context> contextRef;

        public UploadHandler(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once the context has been collected, so a closed screen gets no
            // callbacks.
            if (contextRef.get() != null) {
                switch (msg.what) {

                    case MSG_PROGRESS:
                        int progress = msg.arg1;
                        notifyProgress(progress);
                        break;
                    case MSG_UPLOAD_RESULT:
                        String fileName = (String) msg.obj;
                        if (callback != null) {
                            callback.onSuccess3(fileName);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Receives the upload percentage from 0 to 100 and, on success, the COS file name; both calls
     * arrive on the handler's thread.
     */
    public interface UploadCallback {
        void onProgress3(int progress);

        void onSuccess3(String fileName);
    }
}
