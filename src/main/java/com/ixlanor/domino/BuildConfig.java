package com.ixlanor.domino;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixlanor.domino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dmno_release";
  public static final int VERSION_CODE = 2660;
  public static final String VERSION_NAME = "2.66";
  public static final int AGENT_ID = 10030102;
}
