package com.zenlavex.homemate.h5plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenlavex.homemate.h5plugin";
  public static final String BUILD_TYPE = "release";
}
