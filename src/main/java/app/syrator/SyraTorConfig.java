/*
 * Holds compile-time constants: a debug flag fixed at false, a package name and a build type.
 */
package app.syrator;

public final class SyraTorConfig {

    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.landaria.unlock";

    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";
}
