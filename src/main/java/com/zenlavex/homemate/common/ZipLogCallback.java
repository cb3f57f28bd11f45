/*
 * Receives the zip result from LogUploader and hands UI work to the main thread through a
 * main-looper Handler. A failure posts UploadFailTask. A success picks a folder named by
 * DebugActivity.appFolder: under the external storage root before Android 10 or for an older
 * target, otherwise under the public Documents directory. It then copies the zip there and posts
 * UploadResultTask with the copy status and destination.
 */
package com.zenlavex.homemate.common;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.txcoslogupload.LogUploader;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.io.IOException;

class ZipLogCallback implements LogUploader.UploadCallback {
    final DebugActivity activity;
    /**
     * Holds the isShare flag from zipXlogDb; true makes a good copy open the share chooser.
     */
    final boolean zip;

    ZipLogCallback(DebugActivity debugActivity, boolean zip) {
        activity = debugActivity;
        this.zip = zip;
    }

    @Override
    public void onFailure() {
        new Handler(Looper.getMainLooper()).post(new UploadFailTask(ZipLogCallback.this));
    }

    @Override
    public void onSuccess(String filePath) {
        String externalDownloadDir = null;
        if (LogFileUtils.isExternalStorageMounted()) {
            int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || targetSdkVersion < Build.VERSION_CODES.Q) {
                externalDownloadDir = LogFileUtils.getExternalStoragePath() + File.separator + DebugActivity.appFolder;
            } else if (LogFileUtils.isExternalStorageMounted()) {
                externalDownloadDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS) + File.separator + DebugActivity.appFolder;
            } else {
                externalDownloadDir = null;
            }

        }
        boolean fileExists = StringUtil2.isFileExists(filePath);
        // The copy runs only if the zip exists, its path contains a separator and the target
        // folder exists. For example, a path ending in logs/a.zip gives fileName a.zip, which is
        // appended to the folder.
        boolean status = fileExists && filePath.contains(File.separator) && StringUtil2.isFileExists(externalDownloadDir);
        if (status) {
            //copy to external shared dir
            try {
                status = true;
                String fileName = filePath.split(File.separator)[filePath.split(File.separator).length - 1];
                externalDownloadDir += File.separator + fileName;
                com.yalantis.ucrop.util.FileUtils.copyFile(filePath, externalDownloadDir);
            } catch (IOException e) {
                status = false;
                e.printStackTrace();
            }
        }
        final boolean finalStatus = status;
        final String finalExternalDownloadDir = externalDownloadDir;
        new Handler(Looper.getMainLooper()).post(new UploadResultTask(ZipLogCallback.this, finalStatus, finalExternalDownloadDir));
    }
}
