/*
 * Unchecked exception, so callers need not declare it; the device query bridge catches it and
 * answers the page with a failure response.
 */
package com.zenlavex.homemate.h5plugin.common;

public class ServiceException  extends RuntimeException{
    public ServiceException(){
        super();
    }

    public ServiceException(String message){
        super(message);
    }
}
