/*
 * Empty marker interface that model contracts such as ILoginModel and ILogoutModel extend.
 */
package com.velravik.base;

public interface IBaseModel {
}
