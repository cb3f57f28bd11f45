/*
 * Plain data holder describing one scene-bind run: the user, scene number, batch total, item
 * count, sent and failed counts, bind-type key and name. It has no logic, and its values change
 * only through its setters.
 */
package com.zenlavex.homemate.model.bind.scene;

/**
 * 情景绑定需要的信息。
 */

public final class SceneBindInfo {
    private String uid;// 用户Uid
    private int total;// 总批次
    private int count;// 总共集合大小
    private int success;// 发送成功次数；
    private int failed;// 失败次数；
    private String key;// 绑定类型
    private String sceneNo;// 编号
    private String name;// 名称

    /**
     * Only uid and sceneNo are set here; the counters start at 0, and key and name at null, until
     * set.
     */
    public SceneBindInfo(String uid, String sceneNo) {
        this.uid = uid;
        this.sceneNo = sceneNo;
    }

    public String getKey() {
        return key;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public int getTotal() {
        return total;
    }

    public String getUid() {
        return uid;
    }

    public int getSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    public int getFailed() {
        return failed;
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setName(String name) {
        this.name = name;
    }
}
