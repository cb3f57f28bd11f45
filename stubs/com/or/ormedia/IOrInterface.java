// Stand-in for the ORMedia player SDK (vendor, native, not served): what the SDK reports to the app.
package com.or.ormedia;

public interface IOrInterface {

    /**
     * A raw media frame (flag tells audio/video, key frame) as received from the device.
     */
    void didRecvMediaData(String sessionId, byte[] data, int flag, int nLen, int nWidth, int nHeight);

    /**
     * A decoded video frame (planar YUV420).
     */
    void onPlayVideo(String sessionId, byte[] ydata, int flag, int nWidth, int nHeight);

    /**
     * Decoded 16-bit PCM audio.
     */
    void onPlayAudio(String sessionId, byte[] data, int flag);

    void recvReadOrWriteInfo(int readSize, int writeSize);

    void onError(int type, int errorCode);
}
