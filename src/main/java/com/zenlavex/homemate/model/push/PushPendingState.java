/*
 * Wraps a single private boolean pending flag, which starts false.
 */
package com.zenlavex.homemate.model.push;

public class PushPendingState {

    private boolean pending;

}
