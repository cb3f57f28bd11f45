/*
 * Turns a string-only failure into onFailed with fixed code -1 on the callback held by its
 * FullColorModeCallback owner.
 */
package com.fenrofen.sdk;

public final class ResultCallbackErrorAdapter implements FailureHandler
{
    public final FullColorModeCallback owner;

    public ResultCallbackErrorAdapter(FullColorModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        owner.callback.onFailed(-1, error);
    }
}
