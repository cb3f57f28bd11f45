package com.zenlavex.homemate.common.lib;

import android.content.Context;

/**
 * The id a web page (store, customer service) knows this visitor by: the phone's unique id, the
 * same on every visit.
 */
public class VisitorIdProvider {

    private VisitorIdProvider() {
    }

    public static String getVisitorId(Context context) {
        return PhoneUniqueId.getPhoneUniqueId(context);
    }
}
