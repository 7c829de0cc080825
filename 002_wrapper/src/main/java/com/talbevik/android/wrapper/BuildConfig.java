package com.talbevik.android.wrapper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talbevik.android.wrapper";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_TEXT_API_ENDPOINT = "https://api.talbevik.com/v1/";
  public static final String LIBRARY_VERSION = "1.0.1";
  public static final String TEST_API_KEY = "YOUR_API_KEY";
}
