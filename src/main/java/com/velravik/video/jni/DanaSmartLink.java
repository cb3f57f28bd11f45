package com.velravik.video.jni;

/**
 * Smartlink pairing of the device library; only its search listener is used by the app.
 */
public class DanaSmartLink {

    /** A device that answered the smartlink search, by id. */
    public interface SearchCallbackListener {
        void onSearchCallback(String deviceId);
    }
}
