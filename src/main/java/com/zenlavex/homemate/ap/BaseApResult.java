/*
 * Result of one device command, tied to its request by cmd, serial and uid.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseApResult implements Serializable {
    public int cmd;
    public String uid;
    public long serial;
    // 0 表示成功
    public int status = 1;

    /**
     * Name of the status key. As a static field it is not serialized either way.
     */
    public static transient String STATUS = "status";
    public JSONObject jsonObject;

    /**
     * Copies only cmd, serial and uid from the command. status stays 1, so isSuccess() is false
     * and jsonObject is null until the caller sets them.
     */
    public static BaseApResult getResult(ApCommand apCommand) {

        BaseApResult apTcpRequestResult = new BaseApResult();
        apTcpRequestResult.cmd = apCommand.getCmd();
        apTcpRequestResult.serial = apCommand.getSerial();
        apTcpRequestResult.uid = apCommand.getUid();

        return apTcpRequestResult;

    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "ApTcpRequestResult{" +
                "cmd=" + cmd +
                ", uid='" + uid + '\'' +
                ", serial=" + serial +
                ", status=" + status +
                ", jsonObject=" + jsonObject +
                '}';
    }
}
