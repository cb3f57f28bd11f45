package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

/**
 * The Velravik platform session (one per initialized SDK). The platform server is not part of
 * this build: the session only records whether the app is logged in.
 */
public class Session {

    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Ends the login of this session. keepAlive 0 closes the connection too; the handler, when
     * given, is not called since no server answers here.
     */
    public void logout(int keepAlive, PlatformResultHandler handler) {
        loggedIn = false;
    }
}
