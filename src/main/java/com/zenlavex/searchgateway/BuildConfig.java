package com.zenlavex.searchgateway;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenlavex.searchgateway";
    public static final String BUILD_TYPE = "release";
}
