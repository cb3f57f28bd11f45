package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Implemented by SceneBindRequest, which receives every batch reply through this method and keeps
 * its override final.
 */
public interface SceneBindCallback {

    /**
     * 绑定结果
     *
     * @param resultCode      绑定结果
     * @param successBindList 绑定成功的场景绑定 null或空集合表示未返回此类型的数据
     * @param failBindList    绑定失败的场景绑定 null或空集合表示未返回此类型的数据
     */
    void onSceneBindResult(String uid, int resultCode, List<SceneBind> successBindList,
                           List<BindFail> failBindList, List<String> exitList);
}
