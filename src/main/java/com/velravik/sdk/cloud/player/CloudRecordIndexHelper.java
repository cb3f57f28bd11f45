/*
 * Downloads the start of one cloud record and decodes it into an index entity. getIndexOfCloudInfo
 * builds a download helper, registers a data listener and an error listener, then starts the
 * download. The first data callback reads the version, codecs, level and a little-endian duration
 * at fixed byte offsets, detaches itself so later chunks are ignored, and hands the entity to the
 * callback set by setOnCloudRecordIndexCallback. Download errors report failure instead, and with
 * no callback set either result is dropped.
 */
package com.velravik.sdk.cloud.player;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.download.CloudRecordDownloadHelper;
import com.velravik.sdk.cloud.entity.CloudIndexEntity;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;

import java.util.Arrays;
import java.util.UUID;

public class CloudRecordIndexHelper {
    /**
     * One random ID per helper instance, passed to every download that instance starts.
     */
    private volatile String uuid = UUID.randomUUID().toString();

    private CloudRecordStorageType cloudType = CloudRecordStorageType.FILE_STORAGE;
    private CloudRecordDownloadHelper mDownloadHelper;
    private OnCloudRecordIndexCallback onCloudRecordIndexCallback;
    public CloudRecordIndexHelper(){

    }
    /**
     * 以位运算将小端字节数组转换为int
     */
    private static int byteArrayToInt(byte[] b) {
        // Example: bytes 0x10, 0x00, 0x00, 0x00 give 16, and 0x00, 0x01, 0x00, 0x00 give 256;
        // masking with 0xFF stops negative bytes from sign-extending into the higher bits.
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }
    /**
     * The result callback is read only when data or an error arrives, so it can be set before or
     * after this call as long as it is set before delivery.
     */
    public void getIndexOfCloudInfo(String mDevId, String cloudRecordId, String preStr) {
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.get().getBuilder()
                .getContext(), "", 0, this.uuid, true, this.cloudType,
                0, preStr, false);
        mDownloadHelper.setOnDownloadDatasListener(new CloudRecordDownloadHelper.OnDownloadDatasListener() {
            @Override
            public void onDownloadDatasCallback(String devId, String fileName, int chn, int reqId, byte[] data,
                                                int ircond, boolean isKeyFrame, boolean isFirstframe) {
                CloudIndexEntity cloudIndexEntity = new CloudIndexEntity();
                // Offsets are fixed: bytes 0, 1, 2 and 4 are read singly, bytes 3 and 5 to 11 are
                // not read, and bytes 12 to 15 hold the duration.
                cloudIndexEntity.setFile_version(data[0]);
                cloudIndexEntity.setAudio_codec(DataCode.getDataCode(data[1]));
                cloudIndexEntity.setVideo_codec(DataCode.getDataCode(data[2]));
                cloudIndexEntity.setFile_level(data[4]);

                byte[] duration = Arrays.copyOfRange(data, 12, 16);
                cloudIndexEntity.setDuration(byteArrayToInt(duration));
                // Removing the listener before notifying means only the first delivered chunk is
                // decoded into an entity.
                mDownloadHelper.setOnDownloadDatasListener(null);
                if (onCloudRecordIndexCallback != null){
                    onCloudRecordIndexCallback.onCloudIndex(cloudIndexEntity);
                }
            }
        });

        mDownloadHelper.setOnDownloadErrorCallback(new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
            @Override
            public void onDownFileNull() {

            }

            @Override
            public void onDownloadError(Exception e) {
                if (onCloudRecordIndexCallback != null){
                    onCloudRecordIndexCallback.onCloudIndexFailure();
                }
            }
        });
        mDownloadHelper.startDownload();
    }

    public void setOnCloudRecordIndexCallback(OnCloudRecordIndexCallback onCloudRecordIndexCallback) {
        this.onCloudRecordIndexCallback = onCloudRecordIndexCallback;
    }

    public interface OnCloudRecordIndexCallback {
        void onCloudIndex(CloudIndexEntity cloudIndexEntity);

        void onCloudIndexFailure();
    }
}
