package listener;

/**
 * Progress of a request written to a BLE device: onProgress after each slice (bytes written so
 * far of total, for the device uid), onFinish when the last slice is written.
 */
public interface RequestProgressListener {

    void onProgress(String uid, long current, long total);

    void onFinish();
}
