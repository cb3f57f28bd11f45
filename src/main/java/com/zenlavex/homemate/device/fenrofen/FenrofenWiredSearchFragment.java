/*
 * Drives a wired-camera search through a fixed chain of asynchronous calls. onViewCreated logs out
 * and clears the stored user and MQTT connection, then asks the presenter for login info.
 * onLoginResult stores the country code and fetches a token, and the token starts a
 * WiredCameraPresenter search. A failed step queues RETRY_MESSAGE on the inherited
 * countDownHandler, and handleOtherMessage restarts from the login request. When the count-down
 * ends, any devices found are passed on; otherwise a dialog ends the activity. token, countryCode,
 * deviceSearcher and countDownHandler are shared across these callbacks, and onDestroy clears the
 * handler and the searcher.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * Wired search: log out of the Fenrofen account, log in again, fetch a token, then search. A failed
 * login or token request retries every 2 s until the count-down ends.
 */
public class FenrofenWiredSearchFragment extends BaseFenrofenSearchDeviceFragment {

    /**
     * The Message.what code posted on countDownHandler to re-run the login request;
     * handleOtherMessage matches on it.
     */
    private static final int RETRY_MESSAGE = 2;
    /**
     * Stays null until a token arrives, which is why onCountDownFinished and onDestroy check it
     * first.
     */
    private WiredCameraPresenter deviceSearcher;


    @Override
    protected void handleOtherMessage(Message msg) {
        super.handleOtherMessage(msg);
        switch (msg.what) {
            case RETRY_MESSAGE:
                // A retry can fire after the fragment has stopped working; it is dropped then,
                // which ends the retry loop.
                if (isFragmentWork()) {
                    presenter.requestLoginInfo();
                }
                break;
        }
    }

    @Override
    protected void onCountDownFinished() {
        super.onCountDownFinished();
        // If the count-down ends before any token arrived, deviceSearcher is still null and the
        // failure dialog is shown at once.
        if (deviceSearcher != null) {
            List<Device> devices = deviceSearcher.getDevices();
            if (CollectionUtils.isNotEmptyCollection(devices)) {
                onDevicesLoaded(devices);
                return;
            }
        }
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        String title;
        String tip;
        // Only the NVR scheme gets the add-failure texts; every other scheme gets the generic
        // connect-timeout title and tip.
        if ("camera/NVR108P".equals(addDeviceScheme)) {
            title = getString(R.string.add_device_fail_title);
            tip = getString(R.string.nvr_add_fail_tips);
        } else {
            title = getString(R.string.ap_bind_connect_fail_title);
            tip = getString(R.string.connecting_velravik_camera_timeout_tips);
        }
        dialog.setDialogTitleText(title);
        dialog.showSingleBtnDialog(tip, false, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The single button closes the host activity, leaving the whole add-device flow.
                getActivity().finish();
            }
        }});
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending callback and message, including a queued
        // RETRY_MESSAGE, so no login retry fires after destruction.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }

        if (deviceSearcher != null) {
            deviceSearcher.unregister();
            deviceSearcher.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        // Both logout outcomes do the same cleanup and go on to requestLoginInfo, so a failed
        // logout does not block the search.
        FenrofenUser.getInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess(int code) {
                Log.i(BaseFragment.TAG, "退出觅睿账号成功,i=" + code);
                FenrofenUser.getInstance().removeUserInfo();
                FenrofenUser.getInstance().disConnectMqttService();
                presenter.requestLoginInfo();
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(BaseFragment.TAG, "退出觅睿账号失败 i=" + code + ",s=" + msg);
                FenrofenUser.getInstance().removeUserInfo();
                FenrofenUser.getInstance().disConnectMqttService();
                presenter.requestLoginInfo();
            }
        });
    }

    @Override
    public void onLoginResult(int errorCode, String message, UserInfo userInfo) {
        super.onLoginResult(errorCode, message, userInfo);
        if (isFragmentWork()) {
            if (errorCode == 0) {
                // Stored before requestToken because the token callback hands countryCode to the
                // new searcher.
                countryCode = userInfo.getCountryCode();
                requestToken();
            } else {
                // Removing first keeps at most one retry pending; two failures within 2000 ms
                // still lead to a single retry.
                countDownHandler.removeMessages(RETRY_MESSAGE);
                countDownHandler.sendEmptyMessageDelayed(RETRY_MESSAGE, 2000);
            }
        }
    }

    private void requestToken() {
        FenrofenUser.getInstance().getToken(new IGetTokenCallback() {
            @Override
            public void onSuccess(String token, int i, int j) {
                if (isFragmentWork()) {
                    FenrofenWiredSearchFragment.this.token = token;
                    // The searcher is built only once the token is known, then given the country
                    // code and registered before startSearch.
                    deviceSearcher = new WiredCameraPresenter(getActivity(), addDeviceScheme, FenrofenWiredSearchFragment.this.token, FenrofenWiredSearchFragment.this);
                    deviceSearcher.setCountryCode(countryCode);
                    deviceSearcher.register();
                    deviceSearcher.startSearch();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (isFragmentWork()) {
                    // A token failure also restarts from requestLoginInfo, because RETRY_MESSAGE
                    // handling repeats the whole login step.
                    countDownHandler.removeMessages(RETRY_MESSAGE);
                    countDownHandler.sendEmptyMessageDelayed(RETRY_MESSAGE, 2000);
                }
            }
        });
    }
}
