package com.raltarix.videoeditor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltarix.videoeditor";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "23.06.17";
  public static final int VERSION_CODE = 85;
}
