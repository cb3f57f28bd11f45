/*
 * Gives each subclass a login helper built in onCreate, with the activity itself as the
 * ILoginResult listener. The helper's outcomes arrive at the three callbacks here.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;

import com.velravik.account.ILoginResult;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Base for screens that need a Velravik login. The result callbacks here only log; subclasses
 * override them to react.
 */
public class VelravikNeedLoginBaseActivity extends VelravikBaseActivity implements ILoginResult{

    protected VelravikLoginBiz loginBiz;

    /**
     * Works only after onCreate, since loginBiz is null before then. The outcome arrives later
     * through the callbacks.
     */
    protected void loginWithAccessToken(){
        loginBiz.getVelravikAccessTokenLogin();
    }
    @Override
    public void getAccessTokenFail() {
        MyLogger.wlog().i(" get velravik accessToken fail ");
    }

    @Override
    public void loginVelravikFail(String errorReason) {
        MyLogger.wlog().i(" login velravik server fail errorMsg = "+errorReason);
    }

    @Override
    public void loginVelravikSuccess() {
        MyLogger.wlog().i(" login velravik server success ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       loginBiz = new VelravikLoginBiz(this);
    }
}
