package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.GsonUtil;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;

/**
 * Failure handler shared by a batch of requests: each call counts one pending
 * request down and, once none is left, emits either the collected result map
 * or the last error message.
 */
public final class MultiResultCollector implements FailureHandler {
    public final HashMap results;
    public final boolean[] successFlags;
    /**
     * Only pending[0] is read. Every handler in the batch must share this same array so they all
     * count down one counter.
     */
    public final int[] pending;
    public final RequestResult requestResult;
    public final ObservableEmitter emitter;

    public MultiResultCollector(HashMap map, CameraIotsInfo info, boolean[] flags, int[] counter, RequestResult result, ObservableEmitter resultEmitter) {
        results = map;
        successFlags = flags;
        pending = counter;
        requestResult = result;
        emitter = resultEmitter;
    }

    @Override
    public final void onFailure(String message) {
        // Pre-decrement. With pending[0] == 3, only the third call sees 0 and emits. Any extra
        // call drives it negative and never emits.
        int remaining = --pending[0];
        if (remaining == 0) {
            // A true flag makes the whole batch succeed, even though this call is a failure.
            if (successFlags[0]) {
                requestResult.setSuccess(true);
                requestResult.setResultCode(ResponseData.RESULT_OK);
                requestResult.setResult(GsonUtil.toJson(results));
            } else {
                requestResult.setSuccess(false);
                requestResult.setResultCode(-1);
                requestResult.setErrorMsg(message);
            }
            // Exactly one emission per batch, from whichever call reaches zero.
            emitter.onNext(requestResult);
        }
    }
}
