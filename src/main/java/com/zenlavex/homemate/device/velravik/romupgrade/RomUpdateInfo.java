package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * Firmware (ROM) update of a Velravik camera: the stages a download-then-upload run goes through,
 * as the runnables report them to TaskHandler.
 */
public class RomUpdateInfo {

    public enum RomUpdateState {
        /** Nothing started, or the run was reset. */
        NONE,
        WAITING_FOR_DOWNLOAD,
        DOWNLOAD_ING,
        DOWNLOAD_COMPLETE,
        /** The download ran but the file is unusable (I/O error, short file). */
        DOWNLOAD_ERROR,
        /** The server refused the download. */
        DOWNLOAD_FAIL,
        WAITING_FOR_UPLOAD,
        UPLOAD_ING,
        UPLOAD_COMPLETE,
        /** The device refused the firmware or could not be reached. */
        UPLOAD_FAIL,
        /** The device installs the firmware and restarts. */
        UPDATING,
        /** The expected install time has passed. */
        UPDATE_COMPLETE
    }
}
