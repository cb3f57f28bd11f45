/*
 * Binds a third-party account by sending a third-party login request built from the fields that
 * bindThirdAccount sets, with the config state set to 2. The reply or an async failure arrives on
 * the main thread as a ThirdBindEvent with command 122. On result 0 the stored third account with
 * the same third id is deleted and the returned one saved. onBindResult and the eventDataListener
 * then receive the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

public abstract class ThirdBindModel extends BaseRequest2 {
    private Context context;
    private volatile String thirdUid;
    private volatile String thirdAccessToken;
    private volatile String thirdRefreshToken;
    private volatile String thirdNickname;
    private volatile int thirdGender;
    private volatile String thirdIcon;
    private String thirdExtra;
    private ThirdAccountDao thirdAccountDao;

    public ThirdBindModel(Context context) {
        this.context = context;
        thirdAccountDao = new ThirdAccountDao();
    }

    /**
     * 发送绑定第三方信息的请求
     */
    private void sendBindRequest() {
        // Builds the command with the base class's mContext rather than the context field set in
        // the constructor.
        Command command = ServerRequestBuilder.requestThirdPartyLogin(mContext, thirdUid, thirdAccessToken, thirdRefreshToken, thirdNickname, thirdGender, thirdIcon, thirdExtra);
        RequestConfig requestConfig = command.getRequestConfig();
        // The command's own config object is changed in place before the request is sent.
        requestConfig.state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消绑定请求与响应
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        EventBus.getDefault().post(new ThirdBindEvent(122, requestSerial, resultCode, null));
    }

    public final void onEventMainThread(ThirdBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 122)) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                // Delete then save replaces any stored record that has the same third id.
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());
                thirdAccountDao.saveData(event.thirdAccount);
            }
            onBindResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 绑定结果
     *
     * @param resultCode 错误代码
     */
    public abstract void onBindResult(int resultCode);

    /**
     * 绑定第三方信息
     */
    public void bindThirdAccount(String thirdUid, String thirdAccessToken, String thirdRefreshToken, String thirdNickname, int thirdGender, String thirdIcon, String thirdExtra) {
        // Fields are set first because sendBindRequest reads them, not parameters.
        this.thirdUid = thirdUid;
        this.thirdAccessToken = thirdAccessToken;
        this.thirdRefreshToken = thirdRefreshToken;
        this.thirdNickname = thirdNickname;
        this.thirdGender = thirdGender;
        this.thirdIcon = thirdIcon;
        this.thirdExtra = thirdExtra;
        sendBindRequest();
    }

}
