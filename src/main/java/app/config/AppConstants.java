/*
 * Compile-time constants fixing the debug flag, build type and application package name.
 */
package app.config;

public final class AppConstants {

    public static final boolean DEBUG = false;
    public static final String APP_PACKAGE = "com.zenlavex.homemate.base38decode";
    public static final String BUILD_TYPE = "release";
}
