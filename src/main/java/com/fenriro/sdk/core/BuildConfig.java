package com.fenriro.sdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fenriro.sdk.core";
  public static final String BUILD_TYPE = "release";

  public static final int MIN_SDK_VERSION = 26;
  public static final String FENRIRO_SDK_VERSION = "1.44.2";
  public static final String FENRIRO_PE_SDK_VERSION = "1.2.12";
}
