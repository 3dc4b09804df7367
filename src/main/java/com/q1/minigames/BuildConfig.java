package com.q1.minigames;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.q1.knifesling";
  public static final String BUILD_TYPE = "knifeSling";
  public static final String FLAVOR = "knife";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "knife-v1.1.1.1";
  public static final boolean API_DEBUG = true;
  public static final String ADJUST_TOKEN = "YOUR_ADJUST_TOKEN";

  public static final String GAME_ID = "5";
  public static final String GAME_VERSION = "1";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
}
