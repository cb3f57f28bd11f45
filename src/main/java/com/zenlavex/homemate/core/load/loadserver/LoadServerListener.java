package com.zenlavex.homemate.core.load.loadserver;

import java.util.List;

/**
 * 读取云端完成监听接口
 */
public interface LoadServerListener {

    /**
     * 读取完成
     *
     * @param familyId        家庭id
     * @param updateRangeList 有更新的表名
     * @param result          读表结果
     */
    void onLoadServerFinish(String familyId, List<String> updateRangeList, int result);

}
