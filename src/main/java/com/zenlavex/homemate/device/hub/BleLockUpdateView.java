/*
 * Callback through which upgrade steps are pushed to the screen.
 */
package com.zenlavex.homemate.device.hub;

public interface BleLockUpdateView {

    void updateStep(UpdateBean updateBean);
}
