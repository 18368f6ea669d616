package com.tallevia.tinytours;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.tallevia.tinytours";
  public static final String BUILD_TYPE = "debug";
}
