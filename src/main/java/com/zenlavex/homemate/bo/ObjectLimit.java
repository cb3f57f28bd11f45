/*
 * Carries a limit on how many objects may be created, as read from a server JSON reply: a count, a
 * list of the type names it applies to, and extra info. The three LIMIT_TYPE constants are values
 * the type list may contain. There is no equals or hashCode, so two limits compare only by
 * identity.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 限制创建名称数量类，服务器返回的json 结构
 */
public class ObjectLimit implements Serializable {

    public static final transient String LIMIT_TYPE_SCENE = "scene";
    public static final transient String LIMIT_TYPE_DEVICE = "device";
    public static final transient String LIMIT_TYPE_GROUP = "group";

    /**
     * 数量
     */
    private int count;
    /**
     * 限制类型"type":["device"]
     */
    private List<String> type;
    /**
     * 扩展信息
     */
    private ExtraInfo extraInfo;

    public int getCount() {
        return count;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public List<String> getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    /**
     * Uses the toString of the List and of ExtraInfo for the nested parts; a null type or
     * extraInfo prints as null.
     */
    @Override
    public String toString() {
        return "ObjectLimit{" +
                "count=" + count +
                ", type=" + type +
                ", extraInfo=" + extraInfo +
                '}';
    }
}
