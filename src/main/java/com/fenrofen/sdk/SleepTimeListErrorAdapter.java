/*
 * Turns a string-only failure into onFailed with fixed code -1 on the callback held by its
 * SleepTimeListCallback owner.
 */
package com.fenrofen.sdk;

public final class SleepTimeListErrorAdapter implements FailureHandler
{
    public final SleepTimeListCallback owner;

    public SleepTimeListErrorAdapter(SleepTimeListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        owner.callback.onFailed(-1, error);
    }
}
