package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * Report of a remote (key) bind: add is true for an added bind (cmd 44), false for a change.
 */
public interface OnRemoteBindFinishListener {

    void onRemoteBindFinish(String uid, boolean add, int result, List<RemoteBind> bindSuccess,
                            List<BindFail> bindFail);
}
