package app.buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.braintreepayments.api.sharedutils";

    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.39.0";

}
