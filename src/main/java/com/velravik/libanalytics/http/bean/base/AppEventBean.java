/*
 * Base type of the app event beans; it declares no fields or methods.
 */
package com.velravik.libanalytics.http.bean.base;

public class AppEventBean {
}
