// Stand-in for the EZVIZ (videogo) OpenSDK (not served): no EZVIZ cloud; there are no EZVIZ devices.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
