package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.platform.entity.Session;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Sets up the Velravik cloud services (cloud recording state and info) with the platform session
 * the app has just logged in with; cloud requests made later run under that session.
 */
public class DeviceCloudServiceBiz {

    private static volatile Session cloudSession;

    /**
     * Keeps the session for the cloud services. A null or logged-out session leaves them unset.
     */
    public void initCloudService(Session session) {
        if (session == null || !session.isLoggedIn()) {
            MyLogger.wlog().i("initCloudService: session not logged in");
            cloudSession = null;
            return;
        }
        cloudSession = session;
    }

    /**
     * @return true once initCloudService got a logged-in session that is still logged in
     */
    public static boolean isCloudServiceReady() {
        Session session = cloudSession;
        return session != null && session.isLoggedIn();
    }
}
