package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleOTAUploadRequest;

import java.util.Arrays;

/**
 * Uploads a firmware image of one OTA type to the lock, resuming at a byte offset: the part of the
 * file from the offset on is sent with a {@link BleOTAUploadRequest} (the Bluetooth layer splits it
 * into packets and reports the progress). Progress is reported in bytes of the whole file.
 */
public class BleOTAUploadRequestX {

    public interface onUploadListener {
        void onProgress(long hasSendLenth, long fileLenth, int otaType);

        void onSuccess(int otaType);

        void onFail(int result, long hasSendLenth, int otaType);
    }

    private final int otaType;
    private byte[] file;
    private int offset;
    private long hasSendLength;
    private onUploadListener uploadListener;
    private BleOTAUploadRequest request;

    public BleOTAUploadRequestX(byte[] file, int otaType) {
        this.file = file;
        this.otaType = otaType;
    }

    public void setOnUploadListener(onUploadListener listener) {
        this.uploadListener = listener;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    /**
     * Bytes the lock already holds; the upload starts after them.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void request() {
        final long fileLength = file == null ? 0 : file.length;
        int start = Math.max(0, Math.min(offset, (int) fileLength));
        hasSendLength = start;
        stopRequest();
        request = new BleOTAUploadRequest();
        request.setOnOTAUploadListener(new BleOTAUploadRequest.OnOTAUploadListener() {
            @Override
            public void onProgress(String mac, long progress, long total) {
                hasSendLength = start + progress;
                if (uploadListener != null) {
                    uploadListener.onProgress(hasSendLength, fileLength, otaType);
                }
            }

            @Override
            public void onResult(int status, byte[] data) {
                if (uploadListener == null) {
                    return;
                }
                if (status == 0) {
                    uploadListener.onProgress(fileLength, fileLength, otaType);
                    uploadListener.onSuccess(otaType);
                } else {
                    uploadListener.onFail(status, hasSendLength, otaType);
                }
            }
        });
        request.request(file == null ? new byte[0] : Arrays.copyOfRange(file, start, (int) fileLength));
    }

    public void stopRequest() {
        if (request != null) {
            request.stopProcessResult();
            request = null;
        }
    }
}
