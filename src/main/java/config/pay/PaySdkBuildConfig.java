/*
 * Fixed release-build constants for the payment SDK, with debugging disabled.
 */
package config.pay;

public final class PaySdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.app.paysdk";
  public static final String BUILD_TYPE = "release";
}
