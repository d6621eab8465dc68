package com.dorbeza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean JG_ENABLED = false;
  public static final String APPLICATION_ID = "com.apptivateme.next.hrdp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dp";
  public static final int VERSION_CODE = 203;
  public static final String VERSION_NAME = "6.1.6";
}
