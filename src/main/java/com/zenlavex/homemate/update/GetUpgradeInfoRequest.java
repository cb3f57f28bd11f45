/*
 * Describes a GET call for upgrade info. Each annotated field is sent as a named parameter, and
 * the constructor fills them from the running app and the current user id. request() sends the
 * call and passes the outcome to onGetUpgradeInfoResult, which the agent overrides in
 * requestUpdateInfo.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;

@HttpMethod("GET")
@RestMethodExtUrlParam("getAppUpgradeInfo")
@RestMethodUrl("https://update-server.example/")
public class GetUpgradeInfoRequest extends HMHttpRequest<UpdateInfo> {
    private Context mContext;
    @RequiredParam("source")
    private String source;
    @RequiredParam("packageName")
    private String packageName;
    @OptionalParam("userId")
    private String userId;
    @RequiredParam("versionCode")
    private int versionCode;
    @RequiredParam("language")
    private String language;
    @RequiredParam("os")
    private String os;

    public GetUpgradeInfoRequest(Context context) {
        this.mContext = context;
        // source is read from a mutable shared constant, so the request sends whatever value it
        // holds at construction time.
        this.source = AppConstants.brandNameMutable;
        this.packageName = context.getPackageName();
        this.userId = VelravikSharedPrefs.getCurrentUserId(context);
        this.versionCode = AppUtils.getVersionCode(context);
        this.language = CommonUtil2.getLanguageCode(context);
        this.os = "Android";
    }

    public void request() {
        request(new HttpCallBack<UpdateInfo>() {
            @Override
            public void onSuccess(HttpResult<UpdateInfo> callBackResult) {
                MyLogger.kLog().i(callBackResult);
                UpdateInfo data = callBackResult.getData();
                // The returned data is stored through UpgradeInfoStore before the hook is called.
                UpgradeInfoStore.saveUpdateInfo(data);
                GetUpgradeInfoRequest.this.onGetUpgradeInfoResult(0, data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.kLog().w("Fail to get app upgrade info.errorCode:" + errorCode + ",msg:" + msg);
                // 506 is the only failure code that drops the stored info. Other failures keep it,
                // and in every failure the hook receives null data.
                if (errorCode == 506) {
                    UpgradeInfoStore.clearSavedUpdateInfo();
                }
                GetUpgradeInfoRequest.this.onGetUpgradeInfoResult(errorCode, null);
            }
        });
    }

    /**
     * Does nothing unless overridden. resultCode is 0 on success or the error code on failure, and
     * updateInfo is null on failure.
     */
    public void onGetUpgradeInfoResult(int resultCode, UpdateInfo updateInfo) {
    }
}
