/*
 * Downloads a set of device firmware files in parallel and tells one IDeviceVersionDownListener
 * when each file finishes and when the set is done. Callers add files one at a time through
 * loadFileRequest on the shared instance. Each file's hash code is both its key in cacheLoadKey
 * and the NoHttp what value, which lets the queue callbacks find the OtaVersionInfo again. Pending
 * files stay in cacheLoadKey, accepted ones collect in loadedFileList, and saved paths go into
 * localFilePath for later deletion.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.ble.set.OtaVersionInfo;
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

public class UpDeviceVerManager extends BaseProcessLink {

    private IDeviceVersionDownListener iDeviceVersionDownListener;

    private static final String charStr = "/";

    private static UpDeviceVerManager instance;

    private DownloadQueue downloadQueue;


    private String defaultSavePath;

    /**
     * Pending downloads keyed by OtaVersionInfo hash code; an entry leaves on finish, error or
     * cancel, and an empty map means the batch is over.
     */
    private HashMap<Integer, OtaVersionInfo> cacheLoadKey = new HashMap<>();

    /**
     * Files requested in this batch minus those that failed to download or failed the MD5 check;
     * handed to loadedAllFile and then cleared.
     */
    private ArrayList<OtaVersionInfo> loadedFileList = new ArrayList<>();

    /**
     * Every path a download finished at, kept until destory so that deleteLocalFile can remove the
     * files.
     */
    private List<String> localFilePath = new ArrayList<>();

    private UpDeviceVerManager() {
        getDownloadInstance();
        defaultSavePath = ZenlavexUpdateAgent.getApkDirectory();
    }

    /**
     * Lazily creates the shared instance, whose constructor builds the queue and reads the save
     * directory.
     */
    public synchronized static UpDeviceVerManager getInstance() {
        if (instance == null) {
            synchronized (UpDeviceVerManager.class) {
                if (instance == null) {
                    instance = new UpDeviceVerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues one firmware download unless one with the same hash code is already pending. The file
     * name is the URL text after its last slash, so a URL ending in /fw/lock.bin is saved as
     * lock.bin in the APK directory.
     */
    public synchronized void loadFileRequest(OtaVersionInfo url) {
        if (cacheLoadKey == null) {
            cacheLoadKey = new HashMap<>();
        }
        if (null != url) {
            String fileUrl = url.getUrl();
            if (fileUrl.contains(charStr)) {
                int urlHashCode = url.hashCode();
                // A duplicate and a hash code of 0 are both refused and only logged.
                if (!cacheLoadKey.containsKey(urlHashCode) && urlHashCode != 0) {
                    // 本链条处理开始
                    int indexOf = fileUrl.lastIndexOf(charStr);
                    // A URL that ends in a slash has no file name and is dropped without a log or
                    // callback.
                    if (indexOf < fileUrl.length() - 1) {
                        // Each newly queued file moves the chain back to processing, which clears
                        // the processed flag.
                        setProcessing(true);
                        String fileName = fileUrl.substring(indexOf + 1);
                        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(fileUrl, defaultSavePath, fileName, true, false);
                        // The hash code is passed as what so the listener below can look the entry
                        // up in cacheLoadKey.
                        downloadQueue.add(urlHashCode, mDownloadRequest, mDownloadListener);
                        cacheLoadKey.put(urlHashCode, url);
                        if (loadedFileList == null) {
                            loadedFileList = new ArrayList<>();
                        }
                        loadedFileList.add(url);
                    }
                } else {
                    if (urlHashCode == 0){
                        MyLogger.wulog().i("hashCode is 0");
                    }else {
                        MyLogger.wulog().e(fileUrl + " 任务已存在");
                    }
                }
            } else {
                MyLogger.wulog().e(fileUrl + " 路径非法");
            }
        }
    }

    /**
     * This is the user's easy access to download Url and fileFolder call easy methods.
     *
     * @return Download manager.
     */
    private DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) {
            // 最多同时进行几个下载任务。
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    /**
     * 开启下载，监听
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            if (iDeviceVersionDownListener != null) {
                iDeviceVersionDownListener.loadingFile();
            }
        }

        @Override
        public void onDownloadError(int what, Exception e) {
            // One failed file marks the whole chain processed and drops that file from both
            // collections. judgeAllLoaded is not run on this path, so loadedAllFile is not raised
            // here.
            setProcessed(true);
            if (cacheLoadKey != null) {
                OtaVersionInfo versionInfo = cacheLoadKey.get(what);
                if (versionInfo != null) {
                    if (loadedFileList != null) {
                        loadedFileList.remove(versionInfo);
                    }
                }
                cacheLoadKey.remove(what);
            }
            if (iDeviceVersionDownListener != null) {
                iDeviceVersionDownListener.loadError();
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            MyLogger.wulog().i("下载固件中" + progress);
            if (iDeviceVersionDownListener != null) {
                iDeviceVersionDownListener.loadingFile();
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            // A path without a slash, or one ending in a slash, leaves the entry in cacheLoadKey
            // and skips judgeAllLoaded.
            if (filePath.contains(charStr)) {
                int indexOf = filePath.lastIndexOf(charStr);
                if (indexOf < filePath.length() - 1) {
                    String fileName = filePath.substring(indexOf + 1);
                    if (localFilePath == null) {
                        localFilePath = new ArrayList<>();
                    }
                    if (localFilePath != null) {
                        // The path is recorded before the MD5 check, so even a file deleted for a
                        // bad checksum stays listed here.
                        localFilePath.add(filePath);
                    }
                    // The MD5 check only runs when a listener is set; without one, the file stays
                    // in loadedFileList unchecked.
                    if (iDeviceVersionDownListener != null) {
                        if (cacheLoadKey != null) {
                            OtaVersionInfo loadfile = cacheLoadKey.get(what);
                            String md5 = loadfile.getMd5();
                            File file = new File(filePath);
                            if (file != null && file.exists()) {
                                String fileMd5 = FileUtils.getFileMD5(file);
                                MyLogger.wulog().i("fileMd5=" + fileMd5);
                                // The expected MD5 comes from the OtaVersionInfo. On a match, the
                                // local path and file name are stored on that same object before
                                // it is reported.
                                if (md5.equals(fileMd5)) {
                                    loadfile.setLocalSavePath(filePath);
                                    loadfile.setFileName(fileName);
                                    iDeviceVersionDownListener.loadedSingleFile(loadfile);
                                    MyLogger.wulog().i("下载固件完成，md5校验成功");
                                } else {
                                    // A mismatch is reported, the file is removed from the final
                                    // list, and the file is deleted from disk.
                                    iDeviceVersionDownListener.loadedMd5ErrorFile(loadfile);
                                    loadedFileList.remove(loadfile);
                                    file.delete();
                                    MyLogger.wulog().i("下载固件完成，但是md5校验失败");
                                }
                            }
                        }
                    }
                    if (cacheLoadKey != null) {
                        cacheLoadKey.remove(what);
                    }
                    // Runs after the key is removed, so the last file to finish sees an empty map.
                    judgeAllLoaded();
                }
            }
        }

        @Override
        public void onCancel(int what) {
            if (cacheLoadKey != null) {
                cacheLoadKey.remove(what);
            }
        }
    };

    /**
     * 判断是否所有的都下载完成了
     */
    private void judgeAllLoaded() {
        boolean isAllLoaded = true;
        if (cacheLoadKey != null) {
            isAllLoaded = cacheLoadKey.isEmpty();
        }
        MyLogger.wulog().i("isAllLoaded=" + isAllLoaded);
        if (isAllLoaded) {
            MyLogger.wulog().i("judgeAllLoaded 所有的都下载完成了");
            setProcessed(true);
            if (iDeviceVersionDownListener != null) {
                // The listener gets the live list, which is cleared right after the call returns,
                // so it must copy anything it wants to keep.
                iDeviceVersionDownListener.loadedAllFile(loadedFileList);
            }
            if (loadedFileList != null) {
                loadedFileList.clear();
            }
        } else {
            if (cacheLoadKey != null) {
                Set<Map.Entry<Integer, OtaVersionInfo>> entries = cacheLoadKey.entrySet();
                if (entries != null) {
                    Iterator<Map.Entry<Integer, OtaVersionInfo>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, OtaVersionInfo> next = iterator.next();
                        MyLogger.wulog().i("key=" + next.getKey() + " value=" + next.getValue());
                    }
                }
            }
        }
    }

    public void setDownloadListener(IDeviceVersionDownListener iDeviceVersionDownListener) {
        this.iDeviceVersionDownListener = iDeviceVersionDownListener;
    }

    /**
     * Forgets pending, accepted and saved entries and cancels the queue; files on disk and the
     * process flags are left as they are.
     */
    public void destory() {
        if (cacheLoadKey != null) {
            cacheLoadKey.clear();
        }
        if (loadedFileList != null) {
            loadedFileList.clear();
        }
        if (localFilePath != null){
            localFilePath.clear();
        }
        if (downloadQueue != null){
            downloadQueue.cancelAll();
        }
    }

    /**
     * Deletes every recorded download that still exists on disk; the path list itself is kept and
     * is only emptied by destory.
     */
    public void deleteLocalFile(){
        if (!CollectionUtils.isEmpty(localFilePath)){
            Iterator<String> iterator = localFilePath.iterator();
            while (iterator.hasNext()){
                String next = iterator.next();
                File file = new File(next);
                if (file.exists()){
                    file.delete();
                }
            }
        }
    }

}
