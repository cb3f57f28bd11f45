/*
 * Adds a timing result callback with device id and code to PayloadListener.
 */
package app.callback;

/**
 * 定时开关回调
 */
public interface TimedPayloadListener extends PayloadListener {

    void onTimingResult(String deviceId, int dACode);
}
