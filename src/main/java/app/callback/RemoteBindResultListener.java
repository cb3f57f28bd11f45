/*
 * Receives a remote bind result: device id, success flag, code, RemoteBind outputs and BindFail
 * entries.
 */
package app.callback;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * 遥控绑定回调类
 */
public interface RemoteBindResultListener {

    void onRemoteBindResult(String deviceId, boolean bindSuccess, int dACode, List<RemoteBind> remoteBindOutput, List<BindFail> bindFail);
}
