/*
 * Fixed release-build constants for the image loader library: debugging off, plus library package
 * name, version code and version name.
 */
package config.imageloader;

public final class ImageLoaderBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.nostra13.universalimageloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.9.5";
}
