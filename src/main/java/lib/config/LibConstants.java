/*
 * Compile-time constants fixing the debug flag, build type and library jar name.
 */
package lib.config;

public final class LibConstants {

    public static final boolean DEBUG = false;
    public static final String LIB_NAME = "com.zenlavex.homemate.lib.jar";
    public static final String BUILD_TYPE = "release";
}
