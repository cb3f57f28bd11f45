package com.velravik.video.sdk.platform.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * Answer of a platform request: success with its result, a command the platform refused (its error
 * code), or any other failure (network, client state).
 */
public interface PlatformResultHandler {

    void onSuccess(PlatformResult result);

    void onCommandExecFailure(PlatformResult result, int errorCode);

    void onOtherFailure(PlatformResult result, HttpException e);
}
