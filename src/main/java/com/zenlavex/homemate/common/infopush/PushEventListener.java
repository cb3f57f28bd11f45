/*
 * Callbacks for a push view's showing, dismiss requests and closing.
 */
package com.zenlavex.homemate.common.infopush;

public interface PushEventListener {

    void onViewShown();

    void onDismissRequested();

    void onViewClosed();
}
