/*
 * Started service that uploads the log zip 20 seconds after each start command. It builds a
 * CosLogUploader for the current user and family, attaches the result and progress listeners, and
 * calls uploadDefaultZip.
 */
package com.zenlavex.homemate.device.home;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.txcoslogupload.CosLogUploader;

/**
 * 用于自动上传测试账号的日志
 */
public class UploadTestAccountLogService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Handler uses the looper of the calling thread, so uploadLog runs there after 20000
        // ms. Each start command schedules another upload.
        new Handler().postDelayed(this::uploadLog, 20000);
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadLog() {
        CosLogUploader uploader = new CosLogUploader(VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getStaticContext()), FamilyPrefs.getCurrentFamilyId());
        uploader.setCallback(new UploadFailedListener(this, uploader));
        uploader.setProgressListener(new UploadProgressListener(this));
        uploader.uploadDefaultZip();
    }

}
