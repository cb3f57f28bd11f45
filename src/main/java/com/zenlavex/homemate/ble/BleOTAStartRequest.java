/*
 * Adapts the BleOtaStartRequest base to older listener and method names. The listener setter wraps
 * the caller's listener so each start result is forwarded unchanged, request() forwards to
 * startOta, and stopProcessResult() forwards to stopRequest().
 */
package com.zenlavex.homemate.ble;

/**
 * 开始OTA（cmd 241）：门锁返回已收到的长度、版本和校验码，用于断点续传；请求由BleOtaStartRequest发送。
 */
public class BleOTAStartRequest extends BleOtaStartRequest {

    public interface OnOTAStartListener {
        void onOTAStart(int result, int lastReceSize, String version, long localCrc);
    }

    public void setOnOTAStartListener(final OnOTAStartListener listener) {
        // A null listener clears the base listener instead of installing a wrapper that would call
        // a null reference.
        setListener(listener == null ? null : new OtaStartListener() {
            @Override
            public void onResult(int status, int lastReceSize, String version, long localCrc) {
                listener.onOTAStart(status, lastReceSize, version, localCrc);
            }
        });
    }

    /**
     * @param type       固件类型
     * @param pktHexSize 每包数据大小
     */
    public void request(String version, long fileSize, long fileCrc, int type, int pktHexSize) {
        startOta(version, fileSize, fileCrc, type, pktHexSize);
    }

    /**
     * @return 本次升级的固件类型
     */
    public int getOtaType() {
        return getChunkSize();
    }

    public void stopProcessResult() {
        stopRequest();
    }
}
