package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

/**
 * Test data for DownloadRunnable (TaskHandler.isTestData): reports a download of 30000 bytes in 30
 * steps of 100 ms, then DOWNLOAD_COMPLETE. It runs on the caller's thread, so the state is final
 * when test() returns, as RomUpdateRunnable reads it right after.
 */
public class TestDownloadHelper {

    public void test(DownloadRunnable downloadRunnable) {
        downloadRunnable.callOnProgress(downloadRunnable.state = RomUpdateState.WAITING_FOR_DOWNLOAD, 0, 0);
        int total = 30000;
        int step = 1000;
        for (int done = step; done <= total; done += step) {
            downloadRunnable.callOnProgress(downloadRunnable.state = RomUpdateState.DOWNLOAD_ING, done, total);
            SystemClock.sleep(100);
        }
        downloadRunnable.callOnSuccess(downloadRunnable.state = RomUpdateState.DOWNLOAD_COMPLETE);
    }
}
