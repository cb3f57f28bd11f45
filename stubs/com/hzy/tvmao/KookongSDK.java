// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao;

/**
 * Keeps the channel (TV programme) server URL that the app learns from its host lookup. Until one
 * is set, the URL points at this machine.
 */
public class KookongSDK {
    private static volatile String channelUrl = "http://127.0.0.1/";

    public static String getChannelUrl() {
        return channelUrl;
    }

    public static void setChannelUrl(String url) {
        if (url != null && url.length() > 0) {
            channelUrl = url;
        }
    }
}
