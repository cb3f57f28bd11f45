/*
 * Callback contract a login screen implements to learn the login outcome.
 */
package com.velravik.account;

public interface ILoginResult {

    void getAccessTokenFail();

    void loginVelravikSuccess();

    void loginVelravikFail(String error);
}
