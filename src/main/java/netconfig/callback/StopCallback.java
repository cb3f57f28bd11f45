/*
 * Reports whether stopping provisioning succeeded or failed, with a code.
 */
package netconfig.callback;

/**
 * 停止配网的结果
 */
public interface StopCallback {

    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
