package com.zenlavex.homemate.device.timing.strategy;

import com.zenlavex.homemate.bo.Action;

/**
 * Called when the selected action changes.
 */
public interface OnActionChangedListener {
    /**
     * It can be called with an unchanged action, since dismissing the security popup also triggers
     * it.
     */
    void onActionChanged(Action action);
}
