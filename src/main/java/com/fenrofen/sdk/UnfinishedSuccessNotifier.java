package com.fenrofen.sdk;

/**
 * Reports success with the fixed text "unfinished!" rather than a device response.
 */
public final class UnfinishedSuccessNotifier implements Runnable
{
    public final SuccessContext holder;

    public UnfinishedSuccessNotifier(SuccessContext holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.context.callback.onSuccess("unfinished!");
    }
}
