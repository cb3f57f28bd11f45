package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * The delete counterpart of the bind listeners. Successes are reported as ID strings instead of
 * SceneBind objects.
 */
public interface SceneDeleteListener {

    /**
     * 删除结果
     *
     * @param resultCode      删除结果
     * @param successBindList 删除成功的ID数据 null或空集合表示未返回此类型的ID数据
     * @param failBindList    删除失败的数据 null或空集合表示未返回此类型的数据
     */
    void onSceneDeleteResult(String uid, int resultCode, List<String> successBindList, List<BindFail> failBindList);
}
