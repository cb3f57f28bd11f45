package com.zenlavex.homemate.socket;

/**
 * User name of the account being logged in, kept while the server host and key are looked up, so
 * that the store-review accounts can be routed to the review server.
 */
public class GooglePlayReviewConstant {

    public static volatile String googlePlayLoginUserName;
}
