/*
 * Model contract whose login call emits the platform's login result as an RxJava Observable.
 */
package com.velravik.account;

import com.velravik.base.IBaseModel;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;

import rx.Observable;

public interface ILoginModel extends IBaseModel {

    Observable<UserLoginResult> login(String account, String password);
}
