package com.zenlavex.homemate.common.ad;

/**
 * Tells ad links of the YouZan store apart (they open the store's own page).
 */
public class AdsUrlChecker {

    private AdsUrlChecker() {
    }

    public static boolean isYouZanUrl(String url) {
        return AdManager.isYouzanUrl(url);
    }
}
