package com.fenrofen.sdk;

// Forwards a failure to the holder's callback with code -1.
public final class ControllerFailureForwarder3 implements FailureHandler {
    public final SetPolygonStfCallback holder;

    public ControllerFailureForwarder3(SetPolygonStfCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String msg) {
        // Every failure becomes code -1, so only the message tells the causes apart.
        holder.callback.onFailed(-1, msg);
    }
}
