package com.valtanor.sqflite_sqlcipher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valtanor.sqflite_sqlcipher";
  public static final String BUILD_TYPE = "release";
}
