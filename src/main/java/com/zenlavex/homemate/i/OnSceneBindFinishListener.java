package com.zenlavex.homemate.i;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Same shape as remote binding; type 0 and 1 name which link step failed.
 */
public interface OnSceneBindFinishListener {
    /**
     * 添加遥控绑定后的回调
     *
     * @param type        0为遥控连接当前场景失败了，1为遥控切断原先的连接失败了
     * @param bindSuccess 绑定成功的sceneBind数组
     * @param bindFail    绑定失败的error数组
     */
    void onSceneBindFinish(String uid, boolean result, int type, List<SceneBind> bindSuccess,
                           List<BindFail> bindFail);
}
