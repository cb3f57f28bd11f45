/*
 * Exports the app's logs for sharing from an activity. exportLogs flushes the log manager, then
 * starts packing: directly on Android 13+ with a matching target SDK, otherwise only after Dexter
 * grants both external storage permissions. On success, the zip is copied into a folder under
 * public Documents or external storage, and a share chooser is opened on the main thread. After
 * the chooser opens, the upload directory is deleted. Any failure shows a toast.
 */
package com.zenlavex.homemate.txcoslogupload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import log.LogManager;

public class LogShareHelper {
    /**
     * Name of the folder the exported zip is copied into.
     */
    public static String APP_FOLDER = "HomeMate";
    private Activity activity;
    /**
     * Kept so the success handler can clean up after sharing; each startUpload replaces it.
     */
    LogUploader uploader;

    public LogShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * For an unknown extension MimeTypeMap returns null, and shareFile passes that to setType.
     */
    private String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private void startUpload() {
        uploader = new LogUploader(new LogUploader.UploadCallback() {
            @Override
            public void onSuccess(String zipFileName) {
                // onSuccess runs on the uploader's pool thread, so the file copy happens off the
                // main thread and only the UI step is posted.
                String downloadDir = null;
                int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
                // On Android 10+ with target 10+ the destination is Documents/<folder> in public
                // storage; otherwise it is <folder> under LogFileUtils' external path. If storage
                // is not mounted, downloadDir stays null and sharing is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdkVersion >= Build.VERSION_CODES.Q) {
                    if (LogFileUtils.isExternalStorageMounted()) {
                        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + APP_FOLDER;
                    }
                } else if (LogFileUtils.isExternalStorageMounted()) {
                    downloadDir = LogFileUtils.getExternalStoragePath() + File.separator + APP_FOLDER;
                }
                boolean shouldShare = StringUtil2.isNotEmpty(zipFileName) && zipFileName.contains(File.separator) && StringUtil2.isNotEmpty(downloadDir);
                if (shouldShare) {
                    try {
                        // Keeps the last path segment, so ".../upload/x-xlogdb.zip" yields
                        // "x-xlogdb.zip".
                        String fileName = zipFileName.split(File.separator)[zipFileName.split(File.separator).length - 1];
                        String targetPath = downloadDir + File.separator + fileName;
                        FileUtils.copyFile(zipFileName, targetPath);
                        // From here downloadDir holds the full path of the copied file, not the
                        // folder.
                        downloadDir = targetPath;
                    } catch (IOException e) {
                        e.printStackTrace();
                        shouldShare = false;
                    }
                }
                // Effectively final copies that the posted Runnable can capture.
                String finalDownloadDir = downloadDir;
                boolean finalShouldShare = shouldShare;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalShouldShare) {
                            shareFile(activity, finalDownloadDir);
                            // Cleaning up after the chooser opens is possible because the shared
                            // file is the copy outside the upload directory.
                            if (uploader != null) {
                                uploader.cleanUpLogs();
                            }
                        } else {
                            ToastUtil.showMessage(activity.getString(R.string.FAIL));
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(activity.getString(R.string.FAIL));
                    }
                });
            }
        });
        // The zip name is the current time formatted as yyyy-MM-dd-HH-mm-ss followed by
        // "-xlogdb.zip".
        uploader.uploadLogs(CommonUtil2.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(new java.util.Date(System.currentTimeMillis())) + "-xlogdb.zip");
    }

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths the
     * "<package>.fileprovider" authority exposes.
     */
    public void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getPath()));
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider",
                file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share File"));
    }

    public void exportLogs() {
        // Flushing first makes buffered log lines reach the files that are about to be copied.
        LogManager.getInstance(ViHomeProApp.getAppContext()).flush();
        int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        // Android 13+ with target 13+ needs no storage permission request here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            startUpload();
            return;
        }
        List<String> permissions;
        permissions = Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If any permission is denied, only a warning is logged and the user sees
                        // no toast.
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                            MyLogger.kLog().w("没有SDCard权限");
                            return;
                        }
                        startUpload();
                    }

                    // Left empty, so no rationale is shown.
                    @Override
                    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> list,
                                                                   PermissionToken permissionToken) {
                    }
                }).withErrorListener(new PermissionErrorLogger()).check();
    }

}
