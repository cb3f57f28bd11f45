/*
 * Presenter contract that starts a login from an account and password.
 */
package com.velravik.account;

import com.velravik.base.IBasePresenter;

public interface ILoginPresenter extends IBasePresenter {

    void login(String account, String password);
}
