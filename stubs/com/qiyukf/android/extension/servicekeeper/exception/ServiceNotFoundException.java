// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): thrown when a keeper cannot serve an AppService.
package com.qiyukf.android.extension.servicekeeper.exception;

public class ServiceNotFoundException extends Exception {

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
