/*
 * Fetches a token for the current family through DeviceApi and, when the reply carries both an
 * access token and a token secret, logs in with them through LoginPresenterImpl. The ILoginResult
 * given to the constructor is both handed to that presenter and told directly, through
 * getAccessTokenFail, when the token reply is missing, unsuccessful or incomplete. The reply
 * arrives asynchronously in a listener built by the constructor, so getVelravikAccessTokenLogin
 * only starts the request. The last access token received is kept for getGlobalAccessToken.
 */
package com.zenlavex.homemate.camera.velravik;

import app.callback.ExtendedResultListener;

import com.velravik.account.ILoginResult;
import com.velravik.account.LoginPresenterImpl;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyHelper;

/**
 * Gets a Velravik token for the current family through DeviceApi and then logs in to Velravik with it.
 * Both outcomes are reported to the ILoginResult passed to the constructor.
 */
public class VelravikLoginBiz {

    /**
     * Built once in the constructor; replies whose cmd is not 148 fall through and are ignored.
     */
    private ExtendedResultListener mBaseResultListener;
    private LoginPresenterImpl velravikLoginPresenter;
    private ILoginResult velravikLoginResult;
    /**
     * Stays null until a reply with both token fields arrives, and is only overwritten afterwards,
     * never cleared.
     */
    private String globalAccessToken;

    public VelravikLoginBiz(ILoginResult iLoginResult) {
        this.velravikLoginResult = iLoginResult;
        velravikLoginPresenter = new LoginPresenterImpl(iLoginResult);
        // Must run here so the listener exists before getVelravikAccessTokenLogin passes it to
        // DeviceApi.
        initListener();
    }

    private void initListener() {
        mBaseResultListener = new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent object) {
                int cmd = object.getCmd();
                // 148: Velravik get-token response
                if (148 == cmd) {
                    // An unsuccessful reply, or one of another event type, goes to the else branch
                    // and reports a token failure.
                    if (object.isSuccess() && object instanceof VelravikGetTokenEvent) {
                        VelravikGetTokenBean velravikGetTokenBean = ((VelravikGetTokenEvent) object).getVelravikGetTokenBean();
                        //获取Token成功后，保存并登录丹乐
                        if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                            // The token is stored before login is called, so getGlobalAccessToken
                            // returns it whatever the login outcome is.
                            globalAccessToken = velravikGetTokenBean.getAccessToken();
                            loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                        } else {
                            if (velravikLoginResult != null) {
                                //回调获取Token失败
                                velravikLoginResult.getAccessTokenFail();
                            }
                        }
                    } else {
                        if (velravikLoginResult != null) {
                            //回调获取Token失败
                            velravikLoginResult.getAccessTokenFail();
                        }
                    }
                }
            }
        };
    }

    private void loginByAccessToken(String accessToken, String tokenSecret) {
        velravikLoginPresenter.login(accessToken, tokenSecret);
    }

    /**
     * 获取当前家庭ID的丹乐Token，用来登录丹乐操作
     */
    public void getVelravikAccessTokenLogin() {
        // The empty string is passed as given; the result comes back later through
        // mBaseResultListener rather than as a return value.
        DeviceApi.startVelravikLogin(FamilyHelper.getCurrentFamilyId(), "",mBaseResultListener);
    }

    /**
     * Returns null if no complete token reply has been received yet.
     */
    public String getGlobalAccessToken() {
        return globalAccessToken;
    }

}
