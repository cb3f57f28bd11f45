/*
 * Serializable base for command objects. Each instance takes a request serial from AppUtils when
 * it is built, and carries a command type plus the uid and name of the related user. An optional
 * RequestConfig supplies the request state and target, each read with a default when it is absent.
 */
package com.zenlavex.homemate.cmdbo;

import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;

import java.io.Serializable;

public class BaseCmd implements Serializable {

    private static final long serialVersionUID = -6818864843354933376L;

    //命令类型
    private int cmd;
    //请求序列号
    private long serial;

    /**
     * 客户端请求配置{@link RequestConfig}
     */
    private transient RequestConfig requestConfig;

    /**
     * 此命令相关的用户的Uid
     */
    private String uid;
    /**
     * 此命令相关的用户
     */
    private String userName;

    public BaseCmd() {
        // The serial is assigned once here, and setSerial can overwrite it later.
        this.serial = AppUtils.generateSerial();
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * 获取客户端请求的状态操作类型，未配置时为0
     */
    public int getRequestState() {
        // requestConfig is transient, so after deserialization it is null and this returns the
        // default 0.
        return requestConfig != null ? requestConfig.state : 0;
    }


    /**
     * 获取客户端请求的目标，未配置时为1
     */
    public int getRequestTarget() {
        // The default target is 1, not 0, when no config is set or after deserialization.
        return requestConfig != null ? requestConfig.target : 1;
    }

}
