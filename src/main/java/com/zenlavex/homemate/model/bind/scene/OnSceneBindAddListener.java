package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Told when a hub reports the scene actions it added.
 */
public interface OnSceneBindAddListener {
    void onSceneBindAddReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList,
                              List<String> exitList);
}
