package com.fenritro.games.android.wordsearchsea;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenritro.games.android.wordsearchsea";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.16.10";
  public static final int VERSION_CODE = 41610000;
}
