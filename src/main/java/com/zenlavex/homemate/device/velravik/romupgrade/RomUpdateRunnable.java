/*
 * Runs a firmware update as one job on an executor. If a local file with the right MD5 exists it
 * is used; otherwise the file is downloaded first. Then the file is uploaded, and finally the job
 * waits for the device. The steps run in order on the same thread, and each later step starts only
 * when the earlier step's state shows it completed. A one-permit semaphore shared with
 * UpdateRunnable blocks run until the upload releases it, and the upload's mUpdateTime is passed
 * on to the waiting step. cancel either removes the queued job or forwards to each step.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.concurrent.Semaphore;

/**
 * 固件更新任务类
 */
public class RomUpdateRunnable extends TaskHandler {
    private volatile DownloadRunnable mDownLoadRunnable;
    private volatile UpdateRunnable mUpdateRunnable;
    private volatile WaitingUpdateRunnable mWaitUpdateRunnable;
    private volatile boolean mCancelled;
    /**
     * It has a single permit. The upload takes it when it starts and releases it when done. If no
     * upload ever took it, the acquire in run succeeds at once.
     */
    private Semaphore mUploadSemaphore = new Semaphore(1);

    public RomUpdateRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }

    @Override
    public void run() {
        mDownLoadRunnable = new DownloadRunnable(mTaskOption, mCallback);
        mUpdateRunnable = new UpdateRunnable(mTaskOption, mCallback);
        mWaitUpdateRunnable = new WaitingUpdateRunnable(mTaskOption, mCallback);
        // The steps are created before this check so that a concurrent cancel finds them non-null.
        if (mCancelled) {
            callOnProgress(RomUpdateState.NONE, 0, 0);
            return;
        }

        if (checkFirmwareExist() && checkFirmwareMd5()) {
            mUpdateRunnable.mSemaphore = mUploadSemaphore;
            // 如果升级固件文件已经下载完毕，则开始执行升级
            mUpdateRunnable.run();
        } else {
            // 如果升级固件文件不存在，则执行下载
            mDownLoadRunnable.run();
            // Only DOWNLOAD_COMPLETE leads to an upload. Any other download state skips straight
            // to the acquire below.
            if (RomUpdateState.DOWNLOAD_COMPLETE == mDownLoadRunnable.state) {
                mUpdateRunnable.mSemaphore = mUploadSemaphore;
                // 下载完毕，进行固件的升级
                mUpdateRunnable.run();
            }
        }
        // 在此阻塞，等上传结束后才继续执行等待升级
        try {
            // This acquire waits until the upload, which may continue on another thread, releases
            // the permit it took.
            mUploadSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // The waiting step runs only after a successful upload, and it uses the restart time
        // reported by the upload.
        if (RomUpdateState.UPLOAD_COMPLETE == mUpdateRunnable.state) {
            mWaitUpdateRunnable.mUpdateTime = mUpdateRunnable.mUpdateTime;
            mWaitUpdateRunnable.run();
        }
    }


    public void execute() {
        ExecutorPools.getSingleExecutor().execute(this);
    }

    @Override
    public void cancel() {
        // 尝试取消任务
        mCancelled = true;
        boolean isCancelled = ExecutorPools.getSingleExecutor().removeTask(this);
        if (!isCancelled) {// 如果任务取消不成功，说明任务已经进入 run 方法
            // Each step is null-checked because run creates the steps only once it starts.
            if (mDownLoadRunnable != null) {
                mDownLoadRunnable.cancel();
            }
            if (mUpdateRunnable != null) {
                mUpdateRunnable.cancel();
            }
            if (mWaitUpdateRunnable != null) {
                mWaitUpdateRunnable.cancel();
            }
        } else {
            // 如果任务取消成功，则回调状态
            callOnProgress(RomUpdateState.NONE, 0, 0);
        }
    }


}
