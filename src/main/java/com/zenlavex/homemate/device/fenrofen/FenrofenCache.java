package com.zenlavex.homemate.device.fenrofen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide memory cache of Fenrofen (camera platform) answers, keyed by request. The answers
 * carry texts in the app language, so LanguageSettingActivity clears it when the language changes.
 */
public class FenrofenCache {
    public static final Map<String, Object> cache = new ConcurrentHashMap<>();

    private FenrofenCache() {
    }
}
