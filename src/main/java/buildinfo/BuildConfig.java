package buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String applicationId = "com.braintreepayments.api.googlepay";
    public static final String buildType = "release";
    public static final String versionName = "4.38.2";
}
