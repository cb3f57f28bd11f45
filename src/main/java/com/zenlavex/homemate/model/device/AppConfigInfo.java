/*
 * Holds one app configuration entry. The string constants give key names, but only id, objId,
 * paramId and content are stored as fields, each read and written through a plain getter and
 * setter. ENABLED_0 and ENABLED_1 are the two documented values for the enabled flag.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * 应用配置信息
 */
public class AppConfigInfo extends BaseBo implements Serializable {

    /**
     * The key constants are static, so transient has no effect on serialization. Only the four
     * instance fields below are per-object state.
     */
    public final static transient String ID = "id";
    /**
     * 型号
     */
    public final static transient String OBJ_ID = "objId";
    /**
     * 键
     */
    public final static transient String PARAM_ID = "paramId";
    /**
     * 值
     */
    public final static transient String CONTENT = "content";
    /**
     * 类型
     */
    public final static transient String TYPE = "type";
    /**
     * 类型值
     */
    public final static transient String TYPE_VALUE = "typeValue";
    /**
     * 生效标记(0不生效 1:生效)
     */
    public final static transient String ENABLED = "enabled";

    /**
     * 0不生效
     */
    public final static int ENABLED_0 = 0;
    /**
     * 1:生效
     */
    public final static int ENABLED_1 = 1;

    private String id;

    private String objId;

    private String paramId;

    private String content;

    @Override
    public String toString() {
        // toString labels objId as modelId, so logs show that name for the objId value.
        return "Info{" +
                "id='" + id + '\'' +
                ", modelId='" + objId + '\'' +
                ", paramId='" + paramId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getObjId() {
        return objId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }
}
