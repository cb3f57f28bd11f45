/*
 * Forwards a string failure to the callback held by the given PetFeedPlanCallback, always with
 * code -1.
 */
package com.fenrofen.sdk;

public final class PetFeedPlanFailureHandler implements StringErrorCallback {

	public final PetFeedPlanCallback target;

	public PetFeedPlanFailureHandler(PetFeedPlanCallback target) {
		this.target = target;
	}

	@Override
	public void onFailure(final String errorMsg) {
		target.callback.onFailed(-1, errorMsg);
	}
}
