package com.quaralia.doNotStarvePocket;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quaralia.doNotStarvePocket";
    public static final String BUILD_TYPE = "production";
    public static final int VERSION_CODE = 2582;
    public static final String VERSION_NAME = "1.19.22";
}
