/*
 * Model contract whose logout call emits the platform's logout result as an RxJava Observable.
 */
package com.velravik.account;

import com.velravik.base.IBaseModel;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;

import rx.Observable;

public interface ILogoutModel extends IBaseModel {

    Observable<UserLogoutResult> logout(int clearType);
}
