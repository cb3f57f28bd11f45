package com.fenrofen.sdk;

/**
 * Runnable that delivers s to the IndexListener's callback when run.
 */
public final class IndexSuccessNotifier implements Runnable {
    public final IndexListener index;
    public final String s;


    public IndexSuccessNotifier(IndexListener index, String s) {
        this.index = index;
        this.s = s;
    }

    @Override
    public void run() {
        index.callback.onSuccess(s);
    }
}
