/*
 * Presenter contract that starts a logout with an integer clear type.
 */
package com.velravik.account;

import com.velravik.base.IBasePresenter;

public interface ILogoutPresenter extends IBasePresenter {

    void logout(int clearType);
}
