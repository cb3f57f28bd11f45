/*
 * Abstract base for signed requests that adds timestamp, random and sign parameters. Subclasses
 * get two helpers: one stamps all three values, and the other copies timestamp and random into a
 * sign map.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.SortedMap;

/**
 * @description https网络请求子类基类
 */
public abstract class SubBaseSignHMHttpRequest<T> extends BaseSignHMHttpRequest<T>{

    @RequiredParam("timestamp")
    protected long timestamp;
    @RequiredParam("random")
    protected String random;
    @RequiredParam("sign")
    protected String sign;
    /**
     * 设置基类请求参数
     */
    protected void setBaseRequestParam() {
        // timestamp and random are assigned before createSign, so any sign map built during that
        // call sees the new values.
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.getRandomString();
        sign = this.createSign();
    }

    /**
     * 设置基类的需要参与签名的公共参数的map集合
     * @param treeMap   需要进行签名的map对象
     */
    protected void setBaseSignMap(SortedMap<String, String> treeMap) {
        // A null map is ignored. sign is never added, because it is the result of signing.
        if (treeMap != null){
            treeMap.put("timestamp", timestamp + "");
            treeMap.put("random", random);
        }
    }
}
