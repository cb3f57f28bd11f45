/*
 * Base class for the firmware steps. It holds the task options and callback, derives the local
 * firmware path from them, and offers the file checks and callback wrappers the subclasses use.
 * The path is derived once in the constructor, so every step built from the same options reads and
 * writes the same file. Each callOn method logs, then forwards to the callback with the device id,
 * or does nothing further when the callback is null. A static test switch makes both file checks
 * return false.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.Environment;
import android.util.Log;

import com.velravik.video.sdk.utils.MD5Util;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.io.File;
import java.io.IOException;

public abstract class TaskHandler implements Runnable {
    protected RomUpdateTaskOption mTaskOption;// 升级任务参数
    protected ARomUpdateCallback mCallback;

    public TaskHandler(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        this.mTaskOption = taskOption;
        this.mCallback = callback;
        // Field initializers run before this body, so the default external-storage directory is
        // always replaced by downFileDir. For example, version "1.2" and MD5 "abc" give
        // "<downFileDir>/1.2_abc.pk2".
        mDownloadFileDir = mTaskOption.downFileDir;
        mFileName = mTaskOption.newestRomVersion + "_" + mTaskOption.fileMd5 + SUFFIX;
        mFilePath = mDownloadFileDir + File.separator + mFileName;
    }

    protected static final String TAG = "TaskHandler";
    // 测试数据开关
    protected static boolean isTestData = false;
    // 下载文件的根目录
    protected String mDownloadFileDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    // 文件名
    protected String mFileName;
    // 下载文件的本地路径
    protected String mFilePath;
    protected static final String SUFFIX = ".pk2";

    /**
     * 判断升级固件文件是否已存在
     */
    protected boolean checkFirmwareExist() {
        // Returning false in test mode forces the download path, so the test helpers run.
        if (isTestData) {
            return false;
        }
        File file = new File(mFilePath);
        return file.exists();
    }

    /**
     * 判断升级固件文件的 md5 是否正确
     */
    protected boolean checkFirmwareMd5() {
        if (isTestData) {
            return false;
        }
        boolean ischecked = false;
        File file = new File(mFilePath);
        try {
            // An IOException leaves the result false, so the file is treated as invalid.
            ischecked = MD5Util.checkMD5(mTaskOption.fileMd5, file);
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return ischecked;
    }

    /**
     * 取消任务。子类需实现
     */
    public abstract void cancel();

    /**
     * With a null callback the state is only logged and not delivered.
     */
    public void callOnSuccess(RomUpdateState state) {
        Log.v(TaskHandler.TAG, "onSuccess " + mCallback);
        if (null != mCallback) {
            Log.v(TAG,
                    "onSuccess: STATE = " + state + " ; objectKey = "
                            + mTaskOption.deviceId);
            mCallback.onSuccess(mTaskOption.deviceId, state);
        }
    }

    /**
     * DownloadRunnable passes its running byte total in increaseCount, not a per-chunk delta.
     */
    public void callOnProgress(RomUpdateState state, long increaseCount,
                               long totalCount) {
        Log.v(TaskHandler.TAG, "callOnProgress " + mCallback);
        if (null != mCallback) {
            Log.i(TAG,
                    "onProgress: STATE = " + state + " ; objectKey = "
                            + mTaskOption.deviceId + " ; byteCount = " + increaseCount
                            + " ; totalSize = " + totalCount);
            mCallback.onProgress(mTaskOption.deviceId, state, increaseCount, totalCount);
        }
    }

    /**
     * Every failure path in the shown steps passes a RomUpdateException built with code -1.
     */
    public void callOnFail(RomUpdateState state, RomUpdateException e) {
        Log.v(TaskHandler.TAG, "callOnFail " + mCallback);
        if (null != mCallback) {
            Log.d(TAG,
                    "onFailure: STATE = " + state + " ; objectKey = "
                            + mTaskOption.deviceId);
            mCallback.onFailure(mTaskOption.deviceId, state,e);
        }
    }


}
