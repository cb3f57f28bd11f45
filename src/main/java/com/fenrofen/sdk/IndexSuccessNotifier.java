package com.fenrofen.sdk;

/**
 * Runnable that delivers s to the NvrAddResultTask's callback when run.
 */
public final class IndexSuccessNotifier implements Runnable {
    public final NvrAddResultTask index;
    public final String s;


    public IndexSuccessNotifier(NvrAddResultTask index, String s) {
        this.index = index;
        this.s = s;
    }

    @Override
    public void run() {
        index.callback.onSuccess(s);
    }
}
