/*
 * Gathers diagnostics into a zip in the app cache on a pool thread and reports the result through
 * UploadCallback. packLogs runs the steps in order: copy the app database, copy log files from the
 * log manager's directory, zip two external-files folders when present, then zip the whole xLog
 * staging folder into LOG_ROOT. An exception in any step ends the run with onFailure. cleanUpLogs
 * deletes LOG_ROOT, staging folder included, on the same pool.
 */
package com.zenlavex.homemate.txcoslogupload;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.loadlibs.ZipHelper;
import com.zenlavex.homemate.util.FileUtils;

import executor2.ThreadPoolManager;
import log.LogManager;

import java.io.File;
import java.io.IOException;

public class LogUploader {
    private static final String UPLOAD_DIR = "upload";
    /**
     * The staging area is cacheDir/<log dir>/upload. The final zip is written beside the xLog
     * folder rather than inside it, so it is not packed into itself.
     */
    private static final String LOG_ROOT = ViHomeProApp.getAppContext().getCacheDir()
            + File.separator + LogWriter.logDirName + File.separator + UPLOAD_DIR;
    private static final String XLOG_DIR = LOG_ROOT + File.separator + "xLog";
    private UploadCallback listener;

    public interface UploadCallback {
        void onSuccess(String zipFile);

        void onFailure();
    }

    public LogUploader(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * 备份数据库文件
     */
    private void backupDatabase() throws IOException {
        final String targetDir = XLOG_DIR;
        // delete old database files
        FileUtils.deleteFilesWithSuffix(targetDir, ".db");
        String databasePath = "/data/data/" + ViHomeProApp.getAppContext().getPackageName() + "/databases/homemate.db";
        // The timestamp in the name means a new copy is added each run, which is why old .db files
        // are deleted first.
        String targetPath = targetDir + File.separator + "HomeMate_" + LogWriter.getFileTimestamp() + "_homemate.db";
        com.zenlavex.homemate.util.FileUtils.copyFile(databasePath, targetPath);
    }

    private void backupExternalFiles() throws Exception {
        File externalFilesDir = ViHomeProApp.getAppContext().getExternalFilesDir("");
        // getExternalFilesDir can return null when storage is unavailable; both zips are then
        // skipped.
        if (externalFilesDir != null && externalFilesDir.exists()) {
            String jniDir = externalFilesDir.getAbsolutePath() + File.separator + "AndroidJNI";
            String androidLogDir = externalFilesDir.getAbsolutePath() + File.separator + "AndroidLog";
            String jniZipPath = XLOG_DIR + File.separator + "AndroidJNI.zip";
            String logZipPath = XLOG_DIR + File.separator + "AndroidLog.zip";

            if (new File(jniDir).exists()) {
                ZipHelper.zip(jniDir, jniZipPath);
            }
            if (new File(androidLogDir).exists()) {
                ZipHelper.zip(androidLogDir, logZipPath);
            }
        }
    }

    /**
     * 复制日志文件到临时目录
     */
    private void copyLogFiles(File sourceDir) throws IOException {
        // A null from listFiles raises a NullPointerException, which packLogs catches and reports
        // as onFailure.
        for (File file : sourceDir.listFiles()) {
            if (LogWriter.isXlogFile(file)) {
                String fileName = file.getName();
                com.zenlavex.homemate.util.FileUtils.copyFile(file.getPath(), XLOG_DIR + File.separator + fileName);
            }
        }
    }

    private void collectLogFiles() throws IOException {
        String logDir = LogManager.getInstance(ViHomeProApp.getAppContext()).getLogDir();
        File externalDir = new File(logDir);
        // The cache log dir is used only when the main log dir does not exist.
        if (externalDir.exists()) {
            copyLogFiles(externalDir);
        } else {
            String cacheLogDir = LogManager.getInstance(ViHomeProApp.getAppContext()).getCacheLogDir();
            externalDir = new File(cacheLogDir);
            copyLogFiles(externalDir);
        }
    }

    private void packLogs(String zipFileName) {
        try {
            backupDatabase();
            collectLogFiles();
            backupExternalFiles();
            String zipFile = LOG_ROOT + File.separator + zipFileName;
            ZipHelper.zip(XLOG_DIR, zipFile);
            // The callback runs on the pool thread, not the main thread.
            if (listener != null) {
                listener.onSuccess(zipFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void cleanUpLogs() {
        // Runs on the same pool as uploadLogs and deletes the staging folder together with the
        // zip.
        ThreadPoolManager.getInstance().submitPool4(() -> {
            FileUtils.deleteDir(LOG_ROOT);
        });
    }

    public void uploadLogs(String zipFileName) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            packLogs(zipFileName);
        });
    }
}
