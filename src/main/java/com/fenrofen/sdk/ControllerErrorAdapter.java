/*
 * Turns a string-only failure into onFailed with fixed code -1 on the callback held by its
 * SetNewTodayFeedPlanCallback owner.
 */
package com.fenrofen.sdk;

public final class ControllerErrorAdapter implements FailureHandler
{
    public final SetNewTodayFeedPlanCallback owner;

    public ControllerErrorAdapter(SetNewTodayFeedPlanCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        owner.callback.onFailed(-1, error);
    }
}
