package com.plugin;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.plugin";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
    public static final String BASE_URL = System.getProperty("plugin.baseUrl", "https://app-server.example");
    public static final String SOCKET_URL = System.getProperty("plugin.socketUrl", BASE_URL);
}
