/*
 * Process-wide singleton that downloads device firmware files through a NoHttp queue and reports
 * to a single SmartLockSetCallback. download() registers each FirmwareFile under its hashCode in
 * downloadTasks and downloadedDevices and sets the ExclusiveFlags secondary flag. The shared
 * listener then removes entries by that same id as downloads finish, fail or are cancelled.
 * Finished files are MD5-checked against their FirmwareFile and either kept or deleted. When no
 * task is left, the surviving devices go to the callback in one batch and the primary flag is set.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareFile;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirmwareDownloader extends ExclusiveFlags {

    private static final String PATH_SEPARATOR = "/";
    /**
     * Created lazily in getInstance and not replaced afterwards.
     */
    private static FirmwareDownloader instance = null;
    //下载列表
    private DownloadQueue downloadQueue = null;
    //通知列表视图更新
    private SmartLockSetCallback callback = null;
    //文件下载的地址
    private String downloadDir;
    //任务表
    private HashMap<Integer, FirmwareFile> downloadTasks = new HashMap<>();
    //下载后的设备集合
    private ArrayList<FirmwareFile> downloadedDevices = new ArrayList<>();

    /**
     * Full paths of files that finished with a usable name, kept even when the MD5 check then
     * deletes the file; deleteDownloadedFiles walks this list.
     */
    private List<String> downloadedPaths = new ArrayList<>();

    /**
     * One listener is shared by all requests. Its what argument is the hashCode key that
     * download() used, so each callback finds its FirmwareFile in downloadTasks.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            if (callback != null) {
                callback.onScanFinished();
            }
        }

        // A failure sets the primary flag, drops the device from both the result list and the task
        // map, and tells the callback. checkAllLoaded is not run from here, so a failure alone
        // does not trigger the batch report.
        @Override
        public void onDownloadError(int what, Exception exception) {
            setPrimary(true);
            if (downloadTasks != null) {
                FirmwareFile failDevice = downloadTasks.get(what);
                if (failDevice != null && downloadedDevices != null) {
                    downloadedDevices.remove(failDevice);
                }
                downloadTasks.remove(what);
            }
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            MyLogger.wulog().i("下载固件中" + progress);
            if (callback != null) {
                callback.onScanFinished();
            }
        }

        // Paths with no separator, or ending in one, are ignored. For example,
        // "/sdcard/fw/lock.bin" gives pathPos 10 and fileName "lock.bin".
        @Override
        public void onFinish(int what, String filePath) {
            if (!filePath.contains(PATH_SEPARATOR)) {
                return;
            }
            int pathPos = filePath.lastIndexOf(PATH_SEPARATOR);
            if (pathPos >= filePath.length() - 1) {
                return;
            }
            String fileName = filePath.substring(pathPos + 1);
            if (downloadedPaths == null) {
                downloadedPaths = new ArrayList<>();
            }
            if (downloadedPaths != null) {
                downloadedPaths.add(filePath);
            }
            // The MD5 check runs only while a callback is set. A match stores the path and name on
            // the FirmwareFile and passes it to onDeviceConnected. A mismatch reports
            // onDeviceUpdated, drops the device from the batch and deletes the file.
            if (callback != null && downloadTasks != null) {
                FirmwareFile downloadDevice = downloadTasks.get(what);
                String md5 = downloadDevice.getMd5();
                File file = new File(filePath);
                if (file.exists()) {
                    String fileMd5 = FileUtils.getFileMd5(file);
                    MyLogger.wulog().i("fileMd5=" + fileMd5);
                    if (md5.equals(fileMd5)) {
                        downloadDevice.setFileName(filePath);
                        downloadDevice.setFilePath(fileName);
                        callback.onDeviceConnected(downloadDevice);
                        MyLogger.wulog().i("下载固件完成，md5校验成功");
                    } else {
                        callback.onDeviceUpdated(downloadDevice);
                        downloadedDevices.remove(downloadDevice);
                        file.delete();
                        MyLogger.wulog().i("下载固件完成，但是md5校验失败");
                    }
                }
            }
            // The task is removed whatever the MD5 result, and checkAllLoaded then decides whether
            // this was the last one.
            if (downloadTasks != null) {
                downloadTasks.remove(what);
            }
            checkAllLoaded();
        }

        // Cancellation only drops the task; it calls neither the callback nor checkAllLoaded.
        @Override
        public void onCancel(int what) {
            if (downloadTasks != null) {
                downloadTasks.remove(what);
            }
        }
    };

    /**
     * The queue exists before any download is added. downloadDir comes from the agent's APK
     * directory and is used only for non-silent downloads.
     */
    private FirmwareDownloader() {
        getDownloadQueue();
        downloadDir = ZenlavexUpdateAgent.getApkDirectory();
    }

    private DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            // At most three downloads run at once; further requests wait in the queue.
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    /**
     * The method is already synchronized, so the outer lock alone serialises creation; the inner
     * class lock adds nothing to it.
     */
    public synchronized static FirmwareDownloader getInstance() {
        if (instance == null) {
            synchronized (FirmwareDownloader.class) {
                if (instance == null) {
                    instance = new FirmwareDownloader();
                }
            }

        }
        return instance;
    }


    /**
     * 检查是否所有设备都下载完成
     */
    private void checkAllLoaded() {
        // With no pending tasks, the primary flag is set and the surviving devices are passed to
        // onDevicesLoaded. That same list object is then cleared, so a callback that needs it
        // later must copy it. Otherwise the remaining tasks are only logged.
        boolean isAllLoaded = downloadTasks != null ? downloadTasks.isEmpty() : true;
        MyLogger.wulog().i("isAllLoaded=" + isAllLoaded);
        if (isAllLoaded) {
            MyLogger.wulog().i("judgeAllLoaded 所有的都下载完成了");
            setPrimary(true);
            if (callback != null) {
                callback.onDevicesLoaded(downloadedDevices);
            }

            if (downloadedDevices != null) {
                downloadedDevices.clear();
            }
        } else {
            if (downloadTasks != null) {
                Set<Map.Entry<Integer, FirmwareFile>> entries = downloadTasks.entrySet();
                if (entries != null) {
                    Iterator<Map.Entry<Integer, FirmwareFile>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, FirmwareFile> next = iterator.next();
                        MyLogger.wulog().i("key=" + next.getKey() + " value=" + next.getValue());
                    }
                }
            }
        }
    }

    //清空已下载的固件
    public void deleteDownloadedFiles() {
        // Files are deleted, but the path list itself is kept; clearDownloads empties it.
        if (!CollectionUtils.isEmptyCollection(downloadedPaths)) {
            for (String path : downloadedPaths) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 停止正在进行的下载任务
     */
    public void stopDownload() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    /**
     * Empties all three collections and then cancels queued and running downloads.
     */
    public void clearDownloads() {
        if (downloadTasks != null) {
            downloadTasks.clear();
        }

        if (downloadedDevices != null) {
            downloadedDevices.clear();
        }

        if (downloadedPaths != null) {
            downloadedPaths.clear();
        }

        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    /**
     * 开始下载下载文件
     *
     * @param isSilent true 使用固件自带的保存目录和文件名并删除旧文件；false 保存到默认下载目录。
     */
    public synchronized void download(FirmwareFile device, boolean isSilent) {
        // A device is skipped when its URL has no separator or ends in one, when its hashCode is
        // 0, or when a task with that hashCode is already queued. In silent mode the file goes to
        // the FirmwareFile's own fileName and filePath values and an old file is deleted.
        // Otherwise the text after the last separator is saved in downloadDir; for example, a URL
        // ending "/fw/v2.bin" becomes v2.bin.
        if (downloadTasks == null) {
            downloadTasks = new HashMap<>();
        }
        if (device != null) {
            String filePath = device.getDownloadUrl();
            if (!filePath.contains(PATH_SEPARATOR)) {
                MyLogger.wulog().e(filePath + " 路径非法");
                return;
            }
            int hashCode = device.hashCode();
            if (downloadTasks.containsKey(hashCode) || hashCode == 0) {
                if (hashCode == 0) {
                    MyLogger.wulog().i("hashCode is 0");
                } else {
                    MyLogger.wulog().e(filePath + " 任务已存在");
                }
                return;
            }
            int pathPos = filePath.lastIndexOf(PATH_SEPARATOR);
            if (pathPos >= filePath.length() - 1) {
                return;
            }
            // The secondary flag is set only after every check has passed, just before the request
            // is queued.
            setSecondary(true);
            String fileName = filePath.substring(pathPos + 1);
            DownloadRequest downloadRequest = isSilent ?
                    NoHttp.createDownloadRequest(filePath, device.getFileName(),
                            device.getFilePath(), true, true) :
                    NoHttp.createDownloadRequest(filePath, downloadDir,
                            fileName, true, false);
            // The hashCode is both the queue's what value and the task key, which lets the
            // listener map each callback back to this device.
            downloadQueue.add(hashCode, downloadRequest, downloadListener);
            downloadTasks.put(hashCode, device);
            if (downloadedDevices == null) {
                downloadedDevices = new ArrayList<>();
            }
            downloadedDevices.add(device);
        }
    }

    /**
     * 设备列表更新的通知
     */
    public void setCallback(SmartLockSetCallback callback) {
        // Only one callback is held; a later call replaces the earlier one, and null silences all
        // reports.
        this.callback = callback;
    }
}
