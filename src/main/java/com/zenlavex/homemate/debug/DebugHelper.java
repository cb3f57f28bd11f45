/*
 * Holds a static list of command codes checked by isDebugCmd, and recognizes one fixed account
 * name as the debug user.
 */
package com.zenlavex.homemate.debug;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugHelper {

    /**
     * Nothing in this class adds entries, so isDebugCmd stays false unless a caller changes the
     * list.
     */
    private static final ArrayList<Integer> sDebugCmds = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes what isDebugCmd reports.
     */
    public static List<Integer> getDebugCmds() {
        return sDebugCmds;
    }

    public static boolean isDebugCmd(int cmd) {
        return sDebugCmds.contains(cmd);
    }

    public static boolean isDebugAccount() {
        return StringUtil.isEqual(UserCache.getCurrentUserName(ViHomeApplication.getContext()),
                "debug.tester@account.example");
    }
}
