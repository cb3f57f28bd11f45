/*
 * Empty marker interface that presenter contracts such as ILoginPresenter and ILogoutPresenter
 * extend.
 */
package com.velravik.base;

public interface IBasePresenter {
}
