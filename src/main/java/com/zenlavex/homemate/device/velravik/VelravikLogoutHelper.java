/*
 * Runs the Velravik account logout and swallows any Exception or Error it throws, so callers never
 * see a failure; Exceptions also go to MyLogger, while Errors are only printed.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.account.VelravikLogoutBiz;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class VelravikLogoutHelper {
    public static void logout() {
        try {
            new VelravikLogoutBiz().logoutVelravik();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }
}
