package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

/**
 * Told how a firmware update of a device goes, on the thread that runs the update step.
 */
public abstract class ARomUpdateCallback {

    /** A step ended well (DOWNLOAD_COMPLETE, UPLOAD_COMPLETE, UPDATE_COMPLETE). */
    public abstract void onSuccess(String deviceId, RomUpdateState state);

    /** Progress of a step: done of total (bytes for the download, units of the step otherwise). */
    public abstract void onProgress(String deviceId, RomUpdateState state, long done, long total);

    public abstract void onFailure(String deviceId, RomUpdateState state, RomUpdateException e);
}
