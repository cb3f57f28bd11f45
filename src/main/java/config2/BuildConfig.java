package config2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dev.fluttercommunity.plus.device_info";
  public static final String BUILD_TYPE = "release";
}
