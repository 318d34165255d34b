package com.elnoren.util;

/**
 * Facts about the app itself.
 */
public class AppInfo {
    /**
     * Same text as AppConfig.appId.
     */
    public static final String PACKAGE_NAME = "com.elnoren.mobile";
}
