/*
 * Keeps one process-wide reference to a ViCenterService. canUseService accepts a service when
 * nothing is cached or when it is the very instance cached, compared by reference, and logs a
 * warning otherwise. setService replaces the cached service and clearService drops it.
 */
package com.zenlavex.homemate.service;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ViCenterServiceHolder {
    private static ViCenterServiceHolder INSTANCE = new ViCenterServiceHolder();
    private ViCenterService service;

    public static ViCenterServiceHolder getInstance() {
        return INSTANCE;
    }

    public void setService(ViCenterService service) {
        this.service = service;
    }

    public boolean canUseService(ViCenterService service) {
        boolean result;
        if (this.service == null) {
            result = true;
        } else {
            result = this.service == service;
        }
        if (!result) {
            MyLogger.kLog().w("cache service is " + this.service + ",new service is " + service);
        }
        return result;
    }

    public void clearService() {
        this.service = null;
    }
}
