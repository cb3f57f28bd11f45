/*
 * Ends each run in exactly one callback call chosen at random: onSuccess, or onError with code 1
 * and a text built from subject and detail.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

import java.util.Random;

public final class RandomResultRunnable
implements Runnable {
    public final IResultCallback callback;
    public final String subject;
    public final String detail;

    public RandomResultRunnable(String subject, String detail, IResultCallback source) {
        this.callback = source;
        this.subject = subject;
        this.detail = detail;
    }

    // Stub: reports success or an error at random.
    @Override
    public void run() {
        // nextInt(5) yields 0 to 4; the odd values 1 and 3 give success, so success comes about
        // two runs in five and error three in five.
        if ((new Random().nextInt(5) & 1) == 1) {
            this.callback.onSuccess();
        } else {
            this.callback.onError(1, this.subject + " \u672a\u5b9e\u73b0 " + this.detail);
        }
    }
}
