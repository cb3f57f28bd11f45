package com.zenlavex.fenrofen;

/**
 * Build constants of the Fenrofen module.
 */
public final class FenrofenBuildConfig {
    /**
     * Compile-time constants are inlined where used; recompile dependents after changing them.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenlavex.fenrofen";
    public static final String BUILD_TYPE = "release";
}
