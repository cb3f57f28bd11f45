/*
 * Receives a bind result: device id, code, string outputs and BindFail entries.
 */
package app.callback;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 绑定回调类
 */
public interface BindResultListener {

    void onBindResult(String deviceId, int dACode, List<String> bindOutput, List<BindFail> bindFail);
}
