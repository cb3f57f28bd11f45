package com.fenrofen.sdk;

public final class PirDetectErrorForwarder implements StringErrorCallback {
    public final PirDetectCallback holder;

    public PirDetectErrorForwarder(PirDetectCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errMsg) {
        // The message comes without a code, so -1 is reported with it.
        holder.callback.onFailed(-1, errMsg);
    }
}
