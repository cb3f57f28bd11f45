/*
 * Maps each session id to a token through the inherited BaseCache string accessors, using the
 * session id itself as the key with no prefix. All accessors are static; getInstance only hands
 * out the single instance created when the class loads.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class TokenCache extends BaseCache {

    private static TokenCache ourInstance = new TokenCache();

    private static final String SESSION_ID = "sessionId";

    private TokenCache() {
    }

    public static TokenCache getInstance() {
        return ourInstance;
    }


    /**
     * 保存sf的token.以sessionId为key存储
     *
     * @param sessionId sessionId.
     * @param token     token信息。
     */
    public static void saveToken(String sessionId, String token) {
        putString(sessionId, token);
    }

    /**
     * 获取指定sessionId的token。
     *
     * @return token。
     */
    public static String getToken(String sessionId){
        return getString(sessionId);
    }
}
