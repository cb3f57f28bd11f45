package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Reports of scene binds (actions of a scene), one page at a time.
 */
public interface OnSceneBindFinishListener {

    void onSceneBindFinish(String sceneNo, boolean addSceneBind, int pageIndex, List<SceneBind> successBindList,
                           List<BindFail> failBindList, List<String> invalidControlList);

    void onDeleteSceneBindFinish(String sceneNo, int pageIndex, List<String> successBindList,
                                 List<BindFail> failBindList);
}
