/*
 * Serializable pair of a stream id and a video type name, both plain Strings set and read without
 * checks.
 */
package com.zenlavex.fenrofen.device;

import java.io.Serializable;

public class VideoTypeInfo implements Serializable {

    private String streamId;
    /**
     * Capitalized field, reached only through its getter and setter.
     */
    private String VideoTypeName;

    public String getStreamId() {
        return streamId;
    }

    public String getVideoTypeName() {
        return VideoTypeName;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setVideoTypeName(String videoTypeName) {
        VideoTypeName = videoTypeName;
    }
}
