package com.ralvirex.premiumapp3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sample.cityrides";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jenkins";
  public static final int VERSION_CODE = 168502;
  public static final String VERSION_NAME = "34.6.12.13502";
  public static final String AGENT_ID = "32371";
  public static final String CLIENT_API_APPLICATION_ID = "YOUR_CLIENT_API_APPLICATION_ID";
  public static final String FLEET_ID = "72371";
  public static final String HTTP_SCHEME = "https";
  public static final String TARGET_HOST = "app.rideplatform.example";
  public static final String TARGET_HOST_2 = "gateway.rideplatform.example";
  public static final String TOKEN = "";
  public static final boolean BETA = false;
}
