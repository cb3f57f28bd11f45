/*
 * Describes a GET request that fetches the IR data of several remotes in one call, given by rids.
 * request(IRequestResult) fills a missing language code from the device locale. It then wraps the
 * returned list of IrData in an IrDataList.
 */
package com.seldeno.api;

import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

import crypto.LocaleUtil;

/**
 * 获取多个遥控码<br>
 */
@HttpMethod("GET")
public class GetMKeys extends SeldeNoBaseRequest<List<IrData>> {

    /**
     * 语言代码
     */
    @OptionalParam("lanCode")
    private String lanCode;
    /**
     * 遥控代码，用半角分号分隔
     */
    @RequiredParam("rids")
    private String rids;
    /**
     * Holds the server method name. The constructor sets it to "getMKeys", and no setter changes
     * it.
     */
    @RequiredParam("m")
    private String m;

    public GetMKeys() {
        m = "getMKeys";
    }

    public String getLanCode() {
        return lanCode;
    }

    public String getRids() {
        return rids;
    }

    public void setLanCode(String lanCode) {
        this.lanCode = lanCode;
    }

    public void setRids(String rids) {
        this.rids = rids;
    }

    public void request(final IRequestResult<IrDataList> callback) {

        // A null or "" language code triggers the locale lookup. The result stays in the field for
        // later calls on the same object.
        if (TextUtils.isEmpty(lanCode)) {
            lanCode = LocaleUtil.getLanguageCode(KookongSDK.getContext());
        }
        request(new HttpCallBack<List<IrData>>() {
            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<IrData>> httpResult) {
                // The response list goes in through setIrDataList and is sent with an empty
                // string. A failure passes its code and message, and a null callback drops both
                // outcomes.
                if (callback != null) {
                    IrDataList list = new IrDataList();
                    list.setIrDataList(httpResult.getData());
                    callback.onSuccess("", list);
                }
            }
        });
    }
}
