package com.zenlavex.homemate.util.glide;

import com.fenrofen.sdk.bean.CameraInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide model of an alarm picture that the camera uploaded encrypted: the url, the camera that
 * took it and the message id, which is the cache key (the url may change). EncryptedImageLoader
 * downloads it and passes the bytes through transform.
 * <p>
 * The picture cipher belongs to the camera firmware and its cloud, which this build does not
 * include: the stream is handed on as it was received.
 */
public class EncryptedImageModel implements StreamTransformer {

    private final CameraInfo camera;
    private final String url;
    private final String msgID;

    public EncryptedImageModel(CameraInfo camera, String url, String msgID) {
        this.camera = camera;
        this.url = url;
        this.msgID = msgID;
    }

    public CameraInfo getCamera() {
        return camera;
    }

    public String getUrl() {
        return url;
    }

    public String getMsgID() {
        return msgID;
    }

    /** The message id when there is one, else the url. */
    public String getCacheKey() {
        return msgID != null && !msgID.isEmpty() ? "alarm_" + msgID : url;
    }

    @Override
    public InputStream transform(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("Data is null");
        }
        return inputStream;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncryptedImageModel && getCacheKey().equals(((EncryptedImageModel) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
