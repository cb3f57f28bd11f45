/*
 * Wraps two request objects: an auth request that returns an auth code, and an STS request keyed
 * by a Device whose result is forwarded to an OnAliLoginListener. Both are built in the
 * constructor, started by login() and getSTSInfo(), and torn down by release(), after which the
 * start methods only log. A failed auth reaches the listener as loginFail, and a successful one
 * passes its code to loginAliyun. Failed STS results are only logged. The listener may be null,
 * and every callback checks for it.
 */
package com.zenlavex.homemate.user.thirdplatform.helper;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.user.thirdplatform.request.ThirdPlatAuthRequest;
import com.zenlavex.homemate.user.thirdplatform.request.ThirdPlatLdSTSAuthRequest;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;

public class LoginAliyunHelper {

    private Context context;

    private ThirdPlatAuthRequest thirdPlatAuthRequest;

    private OnAliLoginListener onLoginListener;

    private ThirdPlatLdSTSAuthRequest thirdPlatLdSTSAuthRequest;

    public LoginAliyunHelper(Context context,OnAliLoginListener onLoginListener){
        this.context=context;
        this.onLoginListener=onLoginListener;
        initLogin();
        initGetSts();
    }

    private void initGetSts(){
        thirdPlatLdSTSAuthRequest = new ThirdPlatLdSTSAuthRequest(context){

            @Override
            public void onRequestResult(int result, String errorCode, QuerySTSResponse.SecurityBean securityBean, Device device) {
                MyLogger.wulog().i("getSTSinfo, done, result = " + result + " , errCode = " + errorCode);

                // Result 0 is success. Any other result, or a null listener, ends at the log line
                // above.
                if (result == 0 && onLoginListener != null){
                    onLoginListener.onGetStsInfo(securityBean, device);
                }
            }

            @Override
            public void onResultAction(int actionType) {

            }
        };
    }

    private void initLogin(){
        thirdPlatAuthRequest = new ThirdPlatAuthRequest(context){

            @Override
            public void onRequestResult(int result, String errorCode, String authCode) {
                MyLogger.wulog().i("onRequestResult(), result = " + result + " , errCode = " + errorCode);

                // On success the auth code goes to loginAliyun. On any non-zero result the
                // listener hears loginFail.
                if (result == 0){
                    loginAliyun(authCode);
                }else {
                    if (onLoginListener != null){
                        onLoginListener.loginFail();
                    }
                }
            }

            @Override
            public void onResultAction(int actionType) {

            }
        };
    }

    public void getSTSInfo(Device device) {
        // Does nothing but log when the device is null or release has already run.
        if (thirdPlatLdSTSAuthRequest != null && device != null) {
            thirdPlatLdSTSAuthRequest.startRequest(device);
        }else {
            MyLogger.wulog().i("thirdPlatAuthRequest is null or device is null");
        }
    }

    public void login() {
        if (thirdPlatAuthRequest != null){
            thirdPlatAuthRequest.startRequest();
        }else {
            MyLogger.wulog().i("thirdPlatAuthRequest is null");
        }
    }

    public void loginAliyun(String authCode){
        MyLogger.wulog().d("loginAliyun()");
    }

    public void loginOut(){
    }

    public void loginOut(int delayTime){
    }

    public void release(){
        // Stops both requests, then nulls them, so later calls to login and getSTSInfo only log. A
        // second release is skipped by the null checks.
        if (thirdPlatAuthRequest != null) {
            thirdPlatAuthRequest.stopRequest();
            thirdPlatAuthRequest = null;
        }

        if (thirdPlatLdSTSAuthRequest != null) {
            thirdPlatLdSTSAuthRequest.stopProcessResult();
            thirdPlatLdSTSAuthRequest = null;
        }
    }
}
