package ru.lanlaren.acontactnext;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_GLOBAL_DEBUG = false;
    public static final boolean IS_DONATEBUILD = false;
    public static final boolean IS_TRIALBUILD = false;
    public static final String APPLICATION_ID = "ru.lanlaren.acontactnext";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pro";
    public static final int VERSION_CODE = 10436;
    public static final String VERSION_NAME = "8.05.18.14250";
}
