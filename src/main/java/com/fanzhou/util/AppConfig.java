package com.fanzhou.util;

/**
 * Settings of the app that its links carry.
 */
public class AppConfig {
    /** The app's id, added to the links it shares. */
    public static String appId = "com.elnoren.mobile";
}
