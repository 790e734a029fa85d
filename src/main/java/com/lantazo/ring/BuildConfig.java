package com.lantazo.ring;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantazo.vendor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
  public static final int APP_TYPE = 7;
  public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
  public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
  public static final String facebookId = "YOUR_FACEBOOK_APP_ID";
  public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
