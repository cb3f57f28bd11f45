package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;

import java.util.List;

/**
 * Receives the result of a family list load: the list on success, or an error code on failure.
 */
public interface FamilyCallback {
    /**
     * 家庭加载成功回调
     * @param families 家庭列表数据
     */
    void onFamiliesLoaded(List<Family> families);

    /**
     * 失败回调
     * @param errorCode 错误码
     */
    void onError(int errorCode);
}
