package executor2;

/**
 * Global configuration, containing
 * - build type
 * - package name
 * - debug flag
 */
public final class AppConfig2 {

    public static final String PACKAGE_NAME = "com.zenlavex.homemate.common.lib";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
