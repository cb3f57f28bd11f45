/*
 * Adds a value report of command, code and on/off value to PayloadListener.
 */
package app.callback;

/**
 * 报文回调
 */
public interface ExtendedPayloadListener extends PayloadListener {

    void onValueReport(String cmd, int dACode, int onOff);
}
