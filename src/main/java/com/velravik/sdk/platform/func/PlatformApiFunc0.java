package com.velravik.sdk.platform.func;

/**
 * Work to run on a platform reply as soon as it arrives, before it is turned into a result.
 */
public interface PlatformApiFunc0<T> {
    void doWithResponse(T response);
}
