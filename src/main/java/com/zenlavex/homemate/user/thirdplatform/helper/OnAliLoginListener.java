/*
 * Receives login, logout and STS outcomes. LoginAliyunHelper calls loginFail on a failed auth
 * request and onGetStsInfo on STS success.
 */
package com.zenlavex.homemate.user.thirdplatform.helper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;

public interface OnAliLoginListener {

    void loginSuccess();

    void loginFail();

    void logoutSuccess();

    void logoutFail();

    void onGetStsInfo(QuerySTSResponse.SecurityBean securityBean, Device device);
}
