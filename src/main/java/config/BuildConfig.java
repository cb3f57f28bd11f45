package config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.braintreepayments.api.venmo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.38.2";
}
