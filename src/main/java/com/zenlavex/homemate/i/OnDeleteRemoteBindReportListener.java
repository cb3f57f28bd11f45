package com.zenlavex.homemate.i;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * Three-way result code; on partial failure both the success and failure lists are filled.
 */
public interface OnDeleteRemoteBindReportListener {
    /**
     * 添加遥控绑定后的删除感应器回调
     *
     * @param result       0为全部都失败了，1为全部成功了，2为部分失败了
     * @param deviceIds    成功删除绑定的sensorId数组
     * @param errorRemotes 删除绑定失败的error数组
     */
    void onRemoteBindFinish(String uid, int result, List<String> deviceIds,
                            List<BindFail> errorRemotes);
}
