/*
 * Uploads the downloaded firmware to the device through the SDK's uploadRom command and reports
 * each stage to the TaskHandler callbacks: WAITING_FOR_UPLOAD, then UPLOAD_ING at 0 of 1, then
 * either UPLOAD_ING at 1 of 1 plus UPLOAD_COMPLETE, or UPLOAD_FAIL. The permit on mSemaphore is
 * taken before anything is reported and given back on every end of a real run (success, device
 * missing, upload error, cancel), which is what lets a thread waiting on the same semaphore
 * resume. mFilePath and isTestData come from TaskHandler.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.request.UploadRomRequest;
import com.velravik.sdk.device.service.response.UploadRomResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.concurrent.Semaphore;

import rx.Subscription;

/**
 * Sends the downloaded firmware file to the device (channel 1). It holds mSemaphore, which
 * RomUpdateRunnable set, from the start of the upload until it ends, so RomUpdateRunnable waits
 * for it. On success mUpdateTime is the time (ms) the device says it needs to install the
 * firmware and restart.
 */
public class UpdateRunnable extends TaskHandler {
    private static final int CHANNEL_NO = 1;

    /**
     * Assigned in the same expression as each report made in this class, so it holds the stage
     * last reported.
     */
    public RomUpdateState state;
    public Semaphore mSemaphore;
    /**
     * Install time in milliseconds, set only on a successful upload and 0 before that.
     */
    public int mUpdateTime;
    /**
     * Null until the upload request is subscribed; cancel() only acts once it is set.
     */
    private Subscription subscription;

    public UpdateRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }

    @Override
    public void run() {
        // The test path reports through TestUploadHelper and never touches the semaphore.
        if (isTestData) {
            new TestUploadHelper().test(this);
            return;
        }
        // If the wait is interrupted, the interrupt flag is restored and the upload goes on
        // anyway.
        acquire();
        callOnProgress(state = RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);
        Device device = DeviceCache.getInstance().getDevice(mTaskOption.deviceId);
        // A device missing from DeviceCache still ends through fail(), so the permit is given
        // back.
        if (device == null) {
            fail(new RomUpdateException(-1));
            return;
        }
        UploadRomRequest request = new UploadRomRequest();
        request.setCh_no(CHANNEL_NO);
        request.setFile_path(mFilePath);
        request.setRom_version(mTaskOption.newestRomVersion);
        request.setFile_md5(mTaskOption.fileMd5);
        callOnProgress(state = RomUpdateState.UPLOAD_ING, 0, 1);
        // No scheduler is set here, so both lambdas run on whatever thread the uploadRom
        // observable emits on.
        subscription = Velravik.get().getDeviceSdk().command().uploadRom(device.getCmdDeviceInfo(), request)
                .subscribe((UploadRomResponse response) -> {
                    // The device answers in seconds; 90 becomes 90000 ms.
                    mUpdateTime = response.getUpdate_time() * 1000;
                    callOnProgress(state = RomUpdateState.UPLOAD_ING, 1, 1);
                    callOnSuccess(state = RomUpdateState.UPLOAD_COMPLETE);
                    // Release comes after mUpdateTime and the final state are written, so a thread
                    // acquiring the permit next sees both.
                    release();
                }, throwable -> {
                    MyLogger.commLog().e(throwable);
                    fail(new RomUpdateException(-1, throwable));
                });
    }

    private void fail(RomUpdateException e) {
        callOnFail(state = RomUpdateState.UPLOAD_FAIL, e);
        release();
    }

    private void acquire() {
        if (mSemaphore != null) {
            try {
                mSemaphore.acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                MyLogger.commLog().e(e);
            }
        }
    }

    private void release() {
        if (mSemaphore != null) {
            mSemaphore.release();
        }
    }

    @Override
    public void cancel() {
        // Only an upload still in flight is cancelled; it is reported as UPLOAD_FAIL with code -1.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            fail(new RomUpdateException(-1));
        }
    }
}
