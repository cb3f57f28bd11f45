package com.zenlavex.homemate.device.velravik;

import com.velravik.video.sdk.Velravik;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class VelravikSdk {

    /**
     * Ends the Velravik session only when both context and session exist. Any Exception or Error is
     * caught, so logout never throws.
     */
    public static void logout() {
        try {
            if (Velravik.getContext() != null && Velravik.getSession() != null) {
                MyLogger.wlog().i("Velravik logout");
                Velravik.getSession().logout(0, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }catch (Error error) {
            error.printStackTrace();
        }
    }

}
