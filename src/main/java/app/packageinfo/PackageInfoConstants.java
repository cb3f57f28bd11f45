/*
 * Fixed build constants: a platform channel name and release-mode flags.
 */
package app.packageinfo;

public final class PackageInfoConstants {

    public static final String PACKAGE_INFO_CHANNEL = "dev.fluttercommunity.plus.packageinfo";

    /**
     * Compile-time false, so branches guarded by it can be left out at compile time.
     */
    public static final boolean IS_DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
