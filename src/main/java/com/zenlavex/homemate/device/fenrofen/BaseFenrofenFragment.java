/*
 * Base fragment for the camera screens that ties each instance to the shared
 * FenrofenReportDispatcher between onCreate and onDestroy, so the dispatcher can notify it when
 * the account logs in on another device. The same instance also receives login results. A result
 * code of 0 triggers a push-token report.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.fenrofen.FenrofenLoginOnOtherDeviceReport;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.fenrofen.account.LoginResultListener;

/**
 * 觅睿摄像头Fragment基类
 */
public abstract class BaseFenrofenFragment extends NewBaseFragment implements LoginResultListener, FenrofenLoginOnOtherDeviceReport {

    /**
     * Null until a subclass calls initPresenter; nothing in this class creates it on its own.
     */
    protected FenrofenLoginHelper presenter;
    protected CameraInfo cameraInfo;
    protected FenrofenDeviceController deviceController;


    /**
     * Passes this fragment to the helper, which matches the LoginResultListener role that
     * onLoginResult serves.
     */
    protected void initPresenter() {
        presenter = new FenrofenLoginHelper(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on every create, also when restored from saved state. onDestroy always
        // removes the registration.
        FenrofenReportDispatcher.getInstance().addLoginOnOtherDeviceReport(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FenrofenReportDispatcher.getInstance().removeLoginOnOtherDeviceReport(this);
    }


    @Override
    public void onLoginOnOtherDevice() {
        // Only writes a log line; a subclass must override this to react in the UI.
        MyLogger.wlog().i("\u89c5\u777f\u8d26\u53f7\u5f02\u5730\u767b\u9646");
    }

    @Override
    public void onLoginResult(int i, String s, UserInfo userInfo) {
        // Only code 0 reports the push token; any other code, and the message and user passed with
        // it, are ignored here.
        if (i == 0) {
            new PushTokenReporter().reportPushToken();
        }
    }
}
