/*
 * Static wrappers over the default SharedPreferences of whatever context is passed. Every write
 * uses apply, which updates the in-memory values at once and saves to disk in the background. The
 * get and put overloads choose int or String storage from the static type of the default value or
 * the value.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The overload is chosen at compile time: get(ctx, "k", 0) reads an int and get(ctx, "k", "x")
     * reads a String. Reading a key stored with the other type throws ClassCastException.
     */
    public static int get(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Removes the key whatever its type; later get calls return their default value.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
