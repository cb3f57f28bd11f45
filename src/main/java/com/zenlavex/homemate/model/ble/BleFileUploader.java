/*
 * Sends a byte array to a device in chunks of at most 1024 bytes through one reused
 * FirmwareUploadRequest, and relays progress, errors and completion to a listener together with
 * the file type. sendNext uploads the chunk that starts at sentBytes. When the sender reports
 * completion, sentBytes grows by the length of the data it returns and sendNext runs again, so the
 * loop ends with notifyComplete once sentBytes reaches the array length. setOffset lets an upload
 * resume from a given byte position, and setData resets that position to zero.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.FirmwareUploadRequest;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 文件分包发送句柄类
 */
public class BleFileUploader {
    /**
     * Bytes per transfer that are not file data; this is subtracted from the sender's offset when
     * progress is computed.
     */
    public static final int HEADER_SIZE = 29;
    //默认分包大小
    public static final int CHUNK_SIZE = 1024;
    //发送句柄
    private FirmwareUploadRequest sender;
    private UploadProgressListener listener;
    private byte[] fileData;
    //已经发送的字节数
    private int sentBytes = 0;
    private int fileType;
    private long startTime = System.currentTimeMillis();

    public BleFileUploader(byte[] fileData, int fileType) {
        this.fileType = fileType;
        this.fileData = fileData;
    }

    // 提取数据块的辅助函数
    private byte[] copyChunk(byte[] source, int offset, int chunkSize) {
        // An offset equal to the length yields an empty array; only an offset past the end yields
        // null.
        if (source == null || offset > source.length) {
            return null;
        }
        int actualChunkSize = Math.min(source.length - offset, chunkSize);
        byte[] chunk = new byte[actualChunkSize];
        System.arraycopy(source, offset, chunk, 0, actualChunkSize);
        return chunk;
    }

    /**
     * 返回下一个最多CHUNK_SIZE大小的byte[]
     *
     * @return byte[]
     */
    public byte[] nextChunk() {
        // Example: for a 2500-byte file with sentBytes 2048, size is min(452, 1024) = 452 bytes.
        int size = Math.min(fileData.length - sentBytes, CHUNK_SIZE);
        return copyChunk(fileData, sentBytes, size);
    }

    protected void notifyError(int code, long offset) {
        if (listener != null) {
            listener.onError(code, offset, fileType);
        }
    }

    protected void notifyComplete() {
        if (listener != null) {
            listener.onSuccess(fileType);
        }
    }

    protected void notifyProgress(long nowOffset, long totalSize) {
        MyLogger.wulog().i("onUploadProgress " + nowOffset);
        if (listener != null) {
            listener.onProgress(nowOffset, totalSize, fileType);
        } else {
            MyLogger.wulog().i("onUploadListener is null");
        }
    }

    /**
     * 发送数据包，如果已经全部发送，就通知完成
     */
    public void sendNext() {
        // This branch is also taken when the file is empty, so an empty array completes without
        // any upload.
        if (sentBytes >= fileData.length) {
            MyLogger.hlog().e("the file upload finish");
            notifyComplete();
            return;
        }
        // The sender and its listener are created once and reused for every chunk until stop
        // clears them.
        if (sender == null) {
            sender = new FirmwareUploadRequest();
            sender.setListener(new FirmwareUploadRequest.FirmwareListener() {
                @Override
                public void onProgress(String mac, long offset, long allSize) {
                    //根据实际发出去的字节数，计算当前总共发送出去的字节数，减去头信息长度
                    long currentOffset = sentBytes + offset - HEADER_SIZE;
                    MyLogger.hlog().i("分包的进度：" + sentBytes + "," + offset + ">>>" + allSize);
                    // Example: sentBytes 2048 and sender offset 500 give 2048 + 500 - 29 = 2519.
                    // At the very start, sentBytes 0 and offset 10 give -19, which is clamped to
                    // 0.
                    currentOffset = currentOffset > 0 ? currentOffset : 0;
                    notifyProgress(currentOffset, fileData.length);
                }

                @Override
                public void onComplete(int errorCode, byte[] data) {
                    if (errorCode == 0) {
                        if (data == null) {
                            MyLogger.hlog().e("error: the data is null");
                        } else {
                            // Advancing by the returned data length rather than by CHUNK_SIZE
                            // keeps the count exact for the last, shorter chunk. If data is null,
                            // sentBytes stays the same and sendNext sends the same chunk again.
                            sentBytes += data.length;
                        }
                        MyLogger.hlog().i("分包发送完成,继续发送" + sentBytes + "," + fileData.length);
                        sendNext();
                    } else {
                        // The error carries sentBytes, which is the number of bytes completed
                        // before the failed chunk.
                        notifyError(errorCode, sentBytes);
                    }
                }
            });
        }
        sender.startUpload(nextChunk());
    }

    public void setData(byte[] bytes) {
        sentBytes = 0;
        fileData = bytes;
    }

    public void setOffset(int offset) {
        sentBytes = offset;
    }

    public void setListener(UploadProgressListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sender != null) {
            sender.stopRequest();
            sender = null;
        }
    }

    public interface UploadProgressListener {

        void onProgress(long offset, long allSize, int type);

        void onError(int errorCode, long offset, int type);

        void onSuccess(int type);
    }
}
