/*
 * Finds the video-platform device that matches a home-app Device through a chain of asynchronous
 * steps. The steps are a token request through DeviceApi, a token login, cloud-service setup on
 * the new session, and then a device-list query. getUerInfo starts the chain and stores the device
 * and listener in fields that every later callback reads, so one helper serves one lookup at a
 * time. Each step starts from the previous step's callback. On most paths the chain ends with
 * getDanaDevice or getDanaDeviceError. Login-state errors from the list query restart the chain
 * from the token request.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.CameraInitSDK;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.secondstage.DeviceCloudServiceBiz;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * 大拿操作帮助类
 */
public class DanaHelper implements BaseResultListener {

    /**
     * Initializes the platform SDK with the application context before this helper makes any
     * session call.
     */
    public DanaHelper() {
        CameraInitSDK.getInstance().initVelravikSDK(ViHomeApplication.getAppContext());
    }

    /**
     * This is the entry point. The device-list callbacks also call it to retry, passing the stored
     * device and listener back in.
     */
    public void getUerInfo(Device device, DanaDeviceListener danaDeviceListener) {
        homemateDevice = device;
        this.danaDeviceListener = danaDeviceListener;
        getVelravikAccessToken();
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Only events whose cmd is 148 are handled. Any other event passes with no effect.
        if (148 == event.getCmd()) {
            if (event.isSuccess()) {
                MyLogger.wlog().i(" get velravik accessToken success ");
                VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) event;
                VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
                // If the bean, the token or the secret is null, the chain stops here and the
                // listener gets no call.
                if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                    loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                }
            } else {
                MyLogger.wlog().i(" get velravik accessToken fail ");
                if (danaDeviceListener != null) {
                    danaDeviceListener.getDanaDeviceError();
                }
            }
        }
    }

    protected void getVelravikAccessToken() {
        // The token is requested for the family currently selected in FamilyManager. Because this
        // helper is passed as the listener, the result arrives in onResultReturn.
        String familyId = FamilyManager.getCurrentFamilyId();
        DeviceApi.startVelravikLogin(familyId, "", this);
    }

    protected void loginByAccessToken(String token, String secerect) {
        int isKeepAlive = 0;
        //登录大拿平台
        Session.loginWithTokenAuth(isKeepAlive, token, secerect, AppType.ANDROID, null, null,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        MyLogger.wlog().i(" login velravik server success ");
                        DeviceCloudServiceBiz deviceCloudBiz = new DeviceCloudServiceBiz();
                        // Cloud service is set up on the session that was just created, and only
                        // then is the device list fetched.
                        deviceCloudBiz.initCloudService(Velravik.getSession());
                        getVelravikDeviceList();
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        MyLogger.wlog().i(" login velravik server fail i = " + errorCode);
                        if (danaDeviceListener != null) {
                            danaDeviceListener.getDanaDeviceError();
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        MyLogger.wlog().i(" login velravik server fail e = onOtherFailure ");
                        if (danaDeviceListener != null) {
                            danaDeviceListener.getDanaDeviceError();
                        }
                    }
                });
    }

    private void getVelravikDeviceList() {
        MyLogger.wlog().i(" get velravik device list ");
        int pullType = 0;
        // Requests page 1 of GetType.MINE devices with 30 items per page. Only this one page is
        // searched for a match.
        int pageCount = 1;
        int pageItemCount = 30;
        //获取大拿平台的设备列表
        Velravik.getSession().getDeviceList(pullType, GetType.MINE, pageCount, pageItemCount,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        MyLogger.wlog().i(" get velravik device success ");
                        GetDeviceListResult getDeviceListResult = (GetDeviceListResult) result;
                        if (getDeviceListResult != null && getDeviceListResult.getDeviceList() != null
                                && getDeviceListResult.getDeviceList().size() > 0) {
                            com.velravik.video.sdk.platform.entity.Device device;
                            for (int i = 0; i < getDeviceListResult.getDeviceList().size(); i++) {
                                device = getDeviceListResult.getDeviceList().get(i);
                                // A device matches when its platform id equals the home device's
                                // uid. The first match is delivered, and the return skips the
                                // error call below.
                                if (device.getDeviceId().equals(homemateDevice.getUid())) {
                                    if (danaDeviceListener != null) {
                                        danaDeviceListener.getDanaDevice(getDeviceListResult.getDeviceList().get(i));
                                    }
                                    return;
                                }
                            }
                        }

                        // Reached when the list is null or empty, or when no id matched.
                        if (danaDeviceListener != null) {
                            danaDeviceListener.getDanaDeviceError();
                        }
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        //错误码1005时重新获取授权并登录
                        if (errorCode == 1005) {
                            getUerInfo(homemateDevice, danaDeviceListener);
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        HttpException.ExceptionType type = e.getType();
                        // Only a client exception of type LoginStatusError restarts the chain.
                        // Other exception types end the flow without a listener call.
                        if (type == HttpException.ExceptionType.client) {
                            HttpClientException httpClientException = (HttpClientException) e;
                            HttpClientException.ClientException clientException = httpClientException.getExceptionType();
                            //登录状态异常，则重新登录
                            if (clientException == HttpClientException.ClientException.LoginStatusError) {
                                MyLogger.wlog().i("get velravik device fail clientException = " + clientException.reason);
                                getUerInfo(homemateDevice, danaDeviceListener);
                            }
                        }
                    }
                });
    }

    /**
     * getUerInfo sets both fields and the asynchronous callbacks read them. A second call before
     * the first finishes replaces both, so the earlier callbacks then match and report against the
     * newer device and listener.
     */
    private Device homemateDevice;
    private DanaDeviceListener danaDeviceListener;

    /**
     * Receives the result of getUerInfo. getDanaDevice gets the platform's own Device type, not
     * the home-app Device.
     */
    public interface DanaDeviceListener {
        void getDanaDevice(com.velravik.video.sdk.platform.entity.Device velravikDevice);

        void getDanaDeviceError();
    }


}
