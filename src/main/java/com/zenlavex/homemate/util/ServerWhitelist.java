/*
 * Keeps a set of allowed IP strings that is filled on first use and answers membership tests.
 * isInWhitelist fills the set if it is empty, then checks for an exact string match while holding
 * the set's lock.
 */
package com.zenlavex.homemate.util;

import java.util.HashSet;

/**
 * 服务器白名单管理器
 */
public class ServerWhitelist {
    private static HashSet<String> ipWhitelist = new HashSet<>();

    private static void initWhitelist() {
        synchronized (ipWhitelist) {
            if (ipWhitelist.isEmpty()) {
                ipWhitelist.add("203.0.113.10");
            }
        }
    }

    public static boolean isInWhitelist(String ip) {
        boolean isInWhitelist;
        synchronized (ipWhitelist) {
            if (ipWhitelist.isEmpty()) {
                initWhitelist();
            }
            // The match is on the exact string, with no address normalization.
            isInWhitelist = ipWhitelist.contains(ip);
        }
        return isInWhitelist;
    }
}
