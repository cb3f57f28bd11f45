/*
 * Describes a GET request that matches air-conditioner IR codes against a full state: power, mode,
 * temperature, fan speed, wind direction and the match method in fid, with rid optional. All int
 * fields start at 0, so any field left unset stays 0. By the listed codes, that means power off,
 * auto mode, auto speed, downward direction and command-code matching. request(IRequestResult)
 * wraps the inherited HttpCallBack request and delivers the AcIr from the response.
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
 * 空调根据状态值匹配遥控码<br>
 */
@HttpMethod("GET")
public class GetAcIrByStatus extends SeldeNoBaseRequest<AcIr> {

    /**
     * 空调风向<br>
     * 0:代表下<br>
     * 1:代表中下<br>
     * 2:代表中<br>
     * 3:代表中上<br>
     * 4:代表上<br>
     * 5:代表自动风向上扫风<br>
     * 6:代表自动风向下扫风<br>
     * 7:代表自动扫风
     */
    @RequiredParam("direct")
    private int direct;
    /**
     * 空调匹配方式<br>
     * 0:命令码<br>
     * 1:红外码
     */
    @RequiredParam("fid")
    private int fid;
    /**
     * Holds the server method name. The constructor sets it to "getAcIrByStatus", and setM can
     * replace it.
     */
    @RequiredParam("m")
    private String m;
    /**
     * 空调模式<br>
     * 0:代表自动模式<br>
     * 1:代表制冷模式<br>
     * 2:代表除湿模式<br>
     * 3:代表送风模式<br>
     * 4:代表制热模式
     */
    @RequiredParam("mode")
    private int mode;
    /**
     * 空调开关<br>
     * 1:开 0:关
     */
    @RequiredParam("power")
    private int power;
    /**
     * 后台空调遥控Id
     */
    @OptionalParam("rid")
    private String rid;
    /**
     * 空调风力<br>
     * 0:自动<br>
     * 1:弱<br>
     * 2:中<br>
     * 3:强
     */
    @RequiredParam("speed")
    private int speed;
    /**
     * 空调温度值
     */
    @RequiredParam("temp")
    private int temp;

    /**
     * Only m gets a value here. Every other field keeps its default until its setter runs.
     */
    public GetAcIrByStatus() {
        m = "getAcIrByStatus";
    }

    public int getDirect() {
        return direct;
    }

    public int getFid() {
        return fid;
    }

    public String getM() {
        return m;
    }

    public int getMode() {
        return mode;
    }

    public int getPower() {
        return power;
    }

    public String getRid() {
        return rid;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTemp() {
        return temp;
    }

    public void setDirect(int direct2) {
        direct = direct2;
    }

    public void setFid(int i) {
        fid = i;
    }

    public void setM(String str) {
        m = str;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    /**
     * Failure code and message are forwarded as they are. On success, the first argument is an
     * empty string and the second is the response data. A null callback drops both outcomes.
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
