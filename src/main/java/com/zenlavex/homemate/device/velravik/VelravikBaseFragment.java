/*
 * Base for camera fragments. onCreate reads the "device" argument, looks up the matching SDK
 * device in DeviceCache by uid, and creates a login helper that reports back through the empty
 * ILoginResult methods. Subclasses can override those methods and onClick. The loading helpers
 * assume the host is a BaseActivity and act only while the fragment is attached.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velravik.account.ILoginResult;
import com.velravik.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class VelravikBaseFragment extends Fragment implements View.OnClickListener, ILoginResult {
    protected Context context;
    protected VelravikLoginBiz loginBiz;
    protected com.zenlavex.homemate.bo.Device device;
    protected Device velravikDevice;


    protected boolean isFragmentWork() {
        return isAdded() && !isDetached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getStaticContext();
        Bundle bundle = getArguments();
        // The arguments must carry a Device under "device"; its uid drives the cache lookup on the
        // next line.
        device = (com.zenlavex.homemate.bo.Device) bundle.getSerializable("device");
        velravikDevice = DeviceCache.getInstance().getDevice(device.getUid());
        // Login outcomes arrive in loginVelravikSuccess, loginVelravikFail or getAccessTokenFail
        // below.
        loginBiz = new VelravikLoginBiz(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void loginVelravikSuccess() {

    }

    @Override
    public void loginVelravikFail(String error) {

    }

    @Override
    public void getAccessTokenFail() {

    }

    protected void dismissLoading() {
        // Unlike showLoading2, this also checks getActivity before casting the host to
        // BaseActivity.
        if (isFragmentWork() && getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    protected void showLoading2() {
        if (isFragmentWork()) {
            ((BaseActivity) getActivity()).showDialogNow();
        }
    }

    protected void loginToVelravik() {
        MyLogger.hlog().i("loginVelravikPlatform");
        loginBiz.getVelravikAccessTokenLogin();
    }


}
