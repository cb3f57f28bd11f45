/*
 * Compile-time build constants for a library: debug flag, application ID, build type, flavor,
 * version code and name, artifact name and group.
 */
package sdk.bbpro.config;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.realsil.sdk.bbpro.core";
    /** @deprecated Use {@link #APPLICATION_ID} instead. */
    @Deprecated
    public static final String LIBRARY_APPLICATION_ID = APPLICATION_ID;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 33;
    public static final String VERSION_NAME = "1.5.9";
    public static final String ARTIFACT_NAME = "rtk-bbpro-core";
    public static final String LIBRARY_GROUP = "com.realsil.sdk";
}
