/*
 * Describes a GET request that asks the server for one air-conditioner IR code matching a command.
 * Its parameters live in fields whose annotations mark each one as required or optional. Callers
 * fill the fields through the setters and then call request(IRequestResult). That method adapts
 * the inherited HttpCallBack-based request to an IRequestResult that receives an AcIr.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.AcIr;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;

/**
 * 空调根据命令码匹配单个遥控码<br>
 */
@HttpMethod("GET")
public class GetAcIrByCmd extends SeldeNoBaseRequest<AcIr> {

    /**
     * 空调遥控命令
     */
    @RequiredParam("cmd")
    private String cmd;
    /**
     * 后台空调设备id
     */
    @OptionalParam("deviceId")
    private String deviceId;
    /**
     * 后台空调遥控Id
     */
    @RequiredParam("rid")
    private String rid;
    /**
     * 是否保存遥控码到后台
     */
    @OptionalParam("save")
    private int save;
    /**
     * 空调温度值
     */
    @OptionalParam("value")
    private String value;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m = "getAcIrByCmd";

    /**
     * Sets save to 0, the same value the int field would have by default.
     */
    public GetAcIrByCmd() {
        save = 0;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getRid() {
        return rid;
    }

    public int getSave() {
        return save;
    }

    public String getValue() {
        return this.value;
    }

    public void setCmd(String str) {
        cmd = str;
    }

    public void setDeviceId(String str) {
        deviceId = str;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSave(int save) {
        this.save = save;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A failure passes its code and message through unchanged. A success passes an empty string as
     * the first argument and the response data as the result. With a null callback, both outcomes
     * are dropped.
     */
    public void request(final IRequestResult<AcIr> callback) {
        request(new HttpCallBack<AcIr>() {
            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(HttpResult<AcIr> httpResult) {
                if (callback != null) {
                    callback.onSuccess("", httpResult.getData());
                }
            }
        });
    }
}
