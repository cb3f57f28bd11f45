/*
 * Exposes the app's custom push-receive permission name as a constant.
 */
package com.zenlavex.homemate;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zenlavex.homemate.permission.MIPUSH_RECEIVE";
    }
}
