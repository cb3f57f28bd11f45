package netconfig.callback;

/**
 * 配网结果回调
 */
public interface ConfigCallback {

    /**
     * A device answered the broadcast of this session.
     */
    void onDeviceFound(String deviceId);

    /**
     * No device answered, or listening failed.
     */
    void onConfigFailed();
}
