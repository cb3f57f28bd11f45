package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts one of the app's services by class; a start the system refuses is logged and dropped.
 */
public class ServiceStarter {

    public static void start(Context context, Class<? extends Service> serviceClass) {
        if (context == null || serviceClass == null) {
            return;
        }
        ServiceLauncher.startServiceSafely(context, new Intent(context, serviceClass));
    }
}
