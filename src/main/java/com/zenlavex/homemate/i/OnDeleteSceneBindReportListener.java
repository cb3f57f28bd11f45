package com.zenlavex.homemate.i;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * Same three-way result as remote unbinding, but the lists hold scenes, not devices.
 */
public interface OnDeleteSceneBindReportListener {
    /**
     * 添加遥控绑定后的删除感应器回调
     *
     * @param result      0为全部都失败了，1为全部成功了，2为部分失败了
     * @param sceneIds    成功删除绑定的sensorId数组
     * @param errorScenes 删除绑定失败的error数组
     */
    void onSceneBindFinish(String uid, int result, List<String> sceneIds,
                           List<BindFail> errorScenes);

}
