/*
 * Forwards a message-only failure to the callback of the held UpgradeHolder, using code -1 for
 * every failure.
 */
package com.fenrofen.sdk;

public final class UpgradeFailureAdapter implements StringErrorCallback {
    public final UpgradeHolder upgradeHolder;

    public UpgradeFailureAdapter(UpgradeHolder info) {
        this.upgradeHolder = info;
    }

    @Override
    public void onFailure(String message) {
        this.upgradeHolder.callback.onFailed(-1, message);
    }
}
