/*
 * Receives a failed bind's device id, code, outputs and BindFail entries.
 */
package app.callback;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 绑定失败回调类
 */
public interface BindFailListener {

    void onBindFailed(String deviceId, int dACode, List<String> bindFailOutput, List<BindFail> bindFail);
}
