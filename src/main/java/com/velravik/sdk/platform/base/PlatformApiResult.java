package com.velravik.sdk.platform.base;

/**
 * What a platform call gives its caller, built from the successful reply T: each result reads the
 * fields it offers out of the reply in createBy.
 */
public abstract class PlatformApiResult<T extends BaseResponse> {
    protected final T baseResponse;

    public PlatformApiResult(T baseResponse) {
        this.baseResponse = baseResponse;
    }

    protected abstract void createBy(T baseResponse);

    public T getBaseResponse() {
        return baseResponse;
    }

    public int getRequestId() {
        return baseResponse == null ? 0 : baseResponse.request_id;
    }
}
