/*
 * Singleton that drives app self-update. It asks the server for UpdateInfo and tells a listener
 * the answer. It then either installs an apk already on disk or starts UpdataService to download
 * one. getInstance stores the application context in a static field and creates the shared
 * ApkDownloader once, so it must run before setDownloadListener or startDownload. The updateInfo
 * field is shared state: dispatchUpdateInfo, startUpdateService and startDownload overwrite it,
 * MSG_START_UPDATE reuses it, and verifyApkMd5 checks files against it.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.sharedPreferences.DownloadCache;
import com.zenlavex.homemate.sharedPreferences.VersionCache;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Apk升级助手
 */
public class ZenlavexUpdateAgent {
    /**
     * Bundle key read by handleDownloadResult, where a value of 0 stops the download service.
     */
    public static final String RESULT_KEY = "result";
    /**
     * Message codes for handler: MSG_DOWNLOAD_RESULT goes to handleDownloadResult, and
     * MSG_START_UPDATE restarts UpdataService with the stored updateInfo.
     */
    public static final int MSG_DOWNLOAD_RESULT = 1;
    public static final int MSG_START_UPDATE = 6;
    private static final String DOWNLOAD_LOCK = "downloadLock";
    /**
     * Overwritten with the application context by getInstance and deleteOldApk.
     * getDownloadDirectory fills it from the application when it is still null.
     */
    private static Context appContext;
    private static ApkDownloader downloader;
    private static ZenlavexUpdateAgent INSTANCE = new ZenlavexUpdateAgent();

    private UpdateInfo updateInfo;
    private List<UpdateResultListener> listeners = new ArrayList<>();

    /**
     * Returns null for a null or empty string without parsing; otherwise JsonParser2 maps the JSON
     * onto UpdateInfo.
     */
    private UpdateInfo parseUpdateInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return JsonParser2.getInstance().fromJson2(str, UpdateInfo.class);
    }

    /**
     * Prefixes the url's last path segment with the version: .../pkg/app-2.1.apk at version 205
     * gives 205_app-2.1.apk. A url with no slash is used whole, because lastIndexOf returns -1 and
     * the substring starts at 0. deleteOldApk and downloadOrInstall match files by this prefix.
     */
    public static String buildApkFileName(String url, long version) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return version + "_" + fileName;
    }

    public static ZenlavexUpdateAgent getInstance(Context context) {
        appContext = context.getApplicationContext();
        // Double-checked creation, so every caller shares one downloader and the listener set on
        // it.
        if (downloader == null) {
            synchronized (DOWNLOAD_LOCK) {
                if (downloader == null) {
                    downloader = new ApkDownloader(appContext);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Installers go to app-private storage, in a folder named like the log directory inside the
     * files directory.
     */
    public static String getApkDirectory() {
        Context context = ViHomeApplication.getContext();
        return context.getFilesDir().getAbsolutePath() + File.separator + LogWriter.logDirName;
    }

    /**
     * Uses external storage when it is mounted and the app files directory otherwise; isRemove is
     * only logged.
     */
    public static String getDownloadDirectory() {
        String sdcardPath;
        String ess = Environment.getExternalStorageState();
        boolean isRemove = Environment.isExternalStorageRemovable();
        if (ess.equals(Environment.MEDIA_MOUNTED)) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LogWriter.logDirName;
        } else {
            MyLogger.kLog().w("This phone do not install sdcard,save app on /data/user/0/pkName/files/HomeMate");
            if (appContext == null) {
                appContext = ViHomeApplication.getContext();
            }
            sdcardPath = appContext.getFilesDir().getAbsolutePath() + File.separator + LogWriter.logDirName;
        }

        MyLogger.kLog().d("ess:" + ess + ",isRemove:" + isRemove + ",mSdcardPath:" + sdcardPath);
        return sdcardPath;
    }

    private ZenlavexUpdateAgent() {
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds INSTANCE when this class is first loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_RESULT:
                    handleDownloadResult(msg);
                    break;
                case MSG_START_UPDATE:
                    // Uses the stored updateInfo, so it restarts whichever update was last
                    // recorded.
                    startUpdateService(appContext, updateInfo);
                    break;
            }
        }
    };

    /**
     * 删除已下载的当前版本apk文件
     *
     * @param context
     * @param currVersion 当前app版本号
     * @return true表示找到对应版本的apk文件并执行了删除，否则false
     */
    public static boolean deleteOldApk(Context context, int currVersion) {
        // Removes only the first file named currVersion_*.apk, such as 205_app.apk for version
        // 205, and clears the new-version flag with it. Returns true once such a file is found,
        // even if the delete fails.
        boolean result = false;
        appContext = context.getApplicationContext();

        File dir = new File(getApkDirectory());
        if (dir.exists()) {
            File[] fileList = dir.listFiles();

            // listFiles gives null when the directory cannot be listed, and then nothing is
            // removed.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    //apk文件名以版本号加下划线开头
                    if (file.getName().endsWith(".apk") && file.getName().startsWith(currVersion + "_")) {
                        VersionCache.setNewVersion(context, false);//清空本地是否有版本更新的缓存
                        boolean isSuccess = file.delete();
                        MyLogger.kLog().d("Delete apk file " + file + ",delete result:" + isSuccess);
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Launch-time check: deletes the installer of the running version, then asks the server
     * whether a newer version exists (listeners hear the answer).
     *
     * @param currVersion 当前app版本号
     */
    public static void checkUpdate(Context context, int currVersion) {
        deleteOldApk(context, currVersion);
        getInstance(context).requestUpdateInfo();
    }

    public static void setDownloadListener(ApkDownloadListener l) {
        // Rejects null before touching downloader, which stays null until getInstance has run.
        if (l == null) {
            throw new NullPointerException("listener is null");
        }

        downloader.setListener(l);
    }

    public void setUpdateListener(UpdateResultListener l) {
        if (l != null) {
            // Replaces all earlier listeners; a null argument changes nothing.
            listeners.clear();
            listeners.add(l);
        }
    }


    /**
     * Adds a listener to the list without dropping those set before (setUpdateListener replaces
     * them); the answer goes to the first listener of the list.
     */
    public void addZenlavexCheckUpdateListener(UpdateResultListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Clears the new-version and downloading flags when UpdateHelper says no update should be
     * shown, and cancels the notification when no newer version exists. These steps also run on
     * failure with null info. Only listeners.get(0) is told.
     */
    private void dispatchUpdateInfo(int resultCode, UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        if (!UpdateHelper.shouldShowUpdate(appContext, updateInfo)) {
            //更新版本号缓存
            VersionCache.setNewVersion(appContext, false);
            //更新下载状态
            DownloadCache.setDownloading(appContext, false);
        }
        if (!UpdateHelper.isNewVersionAvailable(appContext, updateInfo)) {
            NotificationHelper.cancelNotification(appContext);
        }
        if (listeners != null && !listeners.isEmpty()) {
            UpdateResultListener listener = listeners.get(0);
            if (listener != null) {
                listener.onUpdateResult(resultCode, updateInfo);
            }
        }

    }


    public void requestUpdateInfo() {
        // The anonymous subclass routes the answer into dispatchUpdateInfo. On 506 the request has
        // already dropped the stored info, and here the new-version flag is cleared as well.
        GetUpgradeInfoRequest upgradeInfoRequest = new GetUpgradeInfoRequest(appContext) {
            @Override
            public void onGetUpgradeInfoResult(int resultCode, UpdateInfo updateInfo) {
                if (resultCode == 506) {
                    //错误码506时清除是否有新版本缓存
                    VersionCache.setNewVersion(appContext, false);
                }
                dispatchUpdateInfo(resultCode, updateInfo);
            }
        };
        upgradeInfoRequest.request();
    }

    /**
     * Returns true for any context; installApk and AppInstallActivity branch on this result.
     */
    public boolean canInstallApk(Context context) {
        return true;
    }

    /**
     * Installs without downloading only when all of these hold: the file from getApkFile exists,
     * its name starts with the update's version and an underscore, DownloadCache marks it cached,
     * and the md5 check passes. A failed md5 deletes the file and the running version's apk, then
     * restarts the download. Every other case starts UpdataService.
     */
    public void downloadOrInstall(UpdateInfo updateInfo) {
        File apkFile = null;
        File localFile = getApkFile(updateInfo);
        long fileLen = localFile != null ? localFile.length() : 0;
        MyLogger.kLog().d("Start to download apk to " + localFile + ",fileLen:" + fileLen);
        if (localFile != null && localFile.exists() && localFile.getName().startsWith(updateInfo.getVersion() + "_")) {
            //检查升级缓存Version号相同，校验apk文件是否相同
            if (DownloadCache.isDownloadCached(ViHomeApplication.getContext())) {
                apkFile = localFile;
                if (apkFile != null) {
                    //比较升级文件md5值和下载文件md5值是否相同
                    boolean isMd5Match = verifyApkMd5(apkFile);
                    if (!isMd5Match) {
                        //相同则直接安装文件，不同则删除本地文件，重新下载
                        try {
                            apkFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }

                        MyLogger.kLog().e("Md5 not match,download app again");
                        //删除当前app版本的apk文件
                        deleteOldApk(ViHomeApplication.getContext(), AppUtils.getVersionCode(ViHomeApplication.getContext()));
                        startUpdateService(ViHomeApplication.getContext(), updateInfo);
                        return;
                    }
                }
            }
        }

        if (apkFile != null) {
            MyLogger.kLog().i("Has downloaded finish apk,start to install apk" + apkFile);
            installApk(appContext, apkFile);
        } else {
            startUpdateService(ViHomeApplication.getContext(), updateInfo);
        }
    }


    /**
     * Builds the expected path without checking that the file exists. It creates the directory as
     * a side effect and returns null for null updateInfo.
     */
    public File getApkFile(UpdateInfo updateInfo) {
        File apkFile = null;
        if (updateInfo != null) {
            String savePath = getApkDirectory();
            String apkFileName = buildApkFileName(updateInfo.getUrl(), updateInfo.getVersion());
            File pathFile = new File(savePath);
            if (!pathFile.exists()) {
                //若文件目录不存在则创建目录
                pathFile.mkdirs();
            }
            apkFile = new File(savePath, apkFileName);

            MyLogger.kLog()
                    .d("savePath:" + savePath
                            + ",apkFileName:" + apkFileName
                            + ",pathFile:" + pathFile
                            + ",outFile:" + apkFile
                            + ",canRead:" + apkFile.canRead()
                            + ",canWrite:" + apkFile.canWrite()
                            + ",len:" + apkFile.length());
        }
        return apkFile;
    }

    public Handler getHandler() {
        return handler;
    }

    public void handleDownloadResult(Message msg) {
        Bundle bundle = msg.getData();
        // Bundle.getInt yields 0 for a missing key, so a message without a result also stops
        // UpdataService; any non-zero result leaves it running.
        int result = bundle.getInt(ZenlavexUpdateAgent.RESULT_KEY);
        if (result != 0) {
            return;
        }
        MyLogger.kLog().d("Stop download service");
        Intent serviceIntent = new Intent(appContext, UpdataService.class);
        appContext.stopService(serviceIntent);
    }

    public void launchInstallActivity(Context c, File file) {
        Intent i = new Intent();
        // The key must match the one AppInstallActivity reads in handleIntent.
        i.putExtra("appApkFile", file);
        ActivityStackManager.startActivityByName(c, AppInstallActivity.class, i);
    }

    /**
     * 校验apk文件的md5值是否与升级信息中的md5值一致
     *
     * @param apkFile
     */
    public boolean verifyApkMd5(File apkFile) {
        // Fails when no updateInfo is stored. Passes without reading the file when the expected
        // md5 is empty. Otherwise the expected value is lower-cased before it is compared with the
        // file's md5.
        if (updateInfo != null) {
            String realMd5 = updateInfo.getMd5();
            if (TextUtils.isEmpty(realMd5)) {
                return true;
            }
            String fileMd5 = FileUtils.getFileMd5(apkFile);
            MyLogger.kLog().d("realMd5:" + realMd5 + ",fileMd5:" + fileMd5);
            return StringUtil2.isSameMd5(realMd5.toLowerCase(), fileMd5);
        }
        return false;
    }


    public void removeUpdateListener(UpdateResultListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void startUpdateService(Context context, UpdateInfo updateInfo) {
        // Records the info for later MSG_START_UPDATE handling and hands it to the service under
        // the updateInfos extra.
        this.updateInfo = updateInfo;
        Intent serviceIntent = new Intent(context, UpdataService.class);
        serviceIntent.putExtra("updateInfos", this.updateInfo);
        ServiceLauncher.startServiceSafely(context, serviceIntent);
    }

    public synchronized void startDownload(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        // ApkDownloader.download2 decides whether a new download is actually queued or the
        // listener just hears it is already running.
        downloader.download2(updateInfo);
    }

    /**
     * 安装apk
     *
     * @param apkFile
     */
    public void installApk(Context context, File apkFile) {
        MyLogger.kLog().i("Start to install apk " + apkFile);
        if (context == null) {
            MyLogger.kLog().e("context is null");
            return;
        }

        if (apkFile == null) {
            MyLogger.kLog().e("apkFile is null");
            return;
        }

        // From Android O, installing needs the unknown-sources permission. Lacking it is only
        // logged, and the install intent is still sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!canInstallApk(context)) {
                MyLogger.kLog().w("没有安装app权限");
            }
        }

        try {
            // Opens and closes a private file with the apk's name in the app files directory; an
            // IOException is only logged.
            context.openFileOutput(apkFile.getName(), Context.MODE_PRIVATE).close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the package installer open the Uri from FileUtils. NEW_TASK is
            // needed when context is not an Activity, such as the application context stored by
            // getInstance.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileUtils.getFileUri(context, apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * Receives the server answer: resultCode 0 with data on success, or the error code with null
     * data.
     */
    public interface UpdateResultListener {
        void onUpdateResult(int resultCode, UpdateInfo updateInfo);
    }

}
