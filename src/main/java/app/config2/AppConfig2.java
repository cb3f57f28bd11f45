/*
 * Compile-time build constants: debug flag, flavor and build type.
 */
package app.config2;

public final class AppConfig2 {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
}
