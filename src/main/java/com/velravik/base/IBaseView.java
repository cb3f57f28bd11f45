/*
 * A marker interface for views that declares no methods.
 */
package com.velravik.base;

public interface IBaseView {
}
