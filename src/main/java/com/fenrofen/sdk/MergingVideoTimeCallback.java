/*
 * Wraps a cloud video time-record callback. It appends a list stored at construction to each
 * successful result before forwarding it, and passes errors straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;

import java.util.ArrayList;

public final class MergingVideoTimeCallback implements ICloudVideoTimeRecordCallback {

    public final ICloudVideoTimeRecordCallback callback;
    public final ArrayList list;

    public MergingVideoTimeCallback(ArrayList list, ICloudVideoTimeRecordCallback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String msg, ArrayList list) {
        if (this.list != null) {
            // The parameter list is the one that changes: incoming [b1, b2] with stored [a1] is
            // forwarded as [b1, b2, a1]. The incoming list must be non-null whenever a stored list
            // exists.
            list.addAll(this.list);
        }
        this.callback.onSuccess(msg, list);
    }
}
