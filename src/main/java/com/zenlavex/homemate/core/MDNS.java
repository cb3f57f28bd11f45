package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.phone.mdns.MDNSPhone;

import java.util.List;

/**
 * LAN discovery of the hubs through mDNS (service _smarthome._tcp). The hubs of a family announce
 * themselves under the service name "zenlavex": the coordinating hub uses the bare name (the
 * main domain), the others a name with a suffix. One search runs at a time; a new start stops
 * the one before.
 */
public class MDNS {

    private static final String MAIN_DOMAIN = "zenlavex";

    public interface OnMDNSListener {
        /** A hub answered; isMainUid tells whether it holds the main domain. */
        void onFound(String uid, boolean isMainUid);

        /** The search ended (always called): the main hub's uid, or null, and every uid found. */
        void onMDNSFinish(String mainUid, List<String> uids);
    }

    private static final MDNS INSTANCE = new MDNS();

    private MDNSPhone phone;

    private MDNS() {
    }

    public static MDNS getInstance() {
        return INSTANCE;
    }

    /** True when the announced domain is the main domain, e.g. "zenlavex._smarthome._tcp.local.". */
    public static boolean isMainUid(String domain) {
        if (domain == null) {
            return false;
        }
        String label = domain.trim();
        int dot = label.indexOf('.');
        if (dot >= 0) {
            label = label.substring(0, dot);
        }
        return MAIN_DOMAIN.equalsIgnoreCase(label);
    }

    /**
     * Starts a search. type is the caller's search kind (0: hub search); the answers go to
     * listener.
     */
    public synchronized void start(Context context, int type, final OnMDNSListener listener) {
        stop();
        phone = new MDNSPhone(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        phone.setOnPhoneMDNSListener(new MDNSPhone.OnPhoneMDNSListener() {
            @Override
            public void onMDNSFinish(String mainUid, List<String> uids) {
                if (listener != null) {
                    listener.onMDNSFinish(mainUid, uids);
                }
            }

            @Override
            public void onFound(String uid, boolean isMainDomain) {
                if (listener != null) {
                    listener.onFound(uid, isMainDomain);
                }
            }
        });
        phone.startMDNSTask();
    }

    public synchronized void stop() {
        if (phone != null) {
            phone.setOnPhoneMDNSListener(null);
            phone.stopMDNSTask();
            phone = null;
        }
    }
}
