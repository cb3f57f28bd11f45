/*
 * Wraps a CameraPlayerRecordVolumeListener and forwards each volume reading and error to it
 * unchanged.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;

public final class RecordVolumeListenerDelegate implements CameraPlayerRecordVolumeListener {
    public final CameraPlayerRecordVolumeListener listener;

    public RecordVolumeListenerDelegate(CameraPlayerRecordVolumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void error(String error) {
        listener.error(error);
    }

    @Override
    public void onCameraPlayerRecordvolume(int volume) {
        // The volume value is passed through as is, with no range check or scaling.
        listener.onCameraPlayerRecordvolume(volume);
    }
}
