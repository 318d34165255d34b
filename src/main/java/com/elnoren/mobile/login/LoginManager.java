package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

/**
 * Keeps the signed-in user in SharedPreferences.
 */
public class LoginManager {
    private static final String PREFS_NAME = "login";
    private static final String KEY_USER = "user";

    private static LoginManager instance;

    private final Context context;
    private UserInfo currentUser;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new LoginManager(appContext);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user; an empty user when nobody is signed in, never null.
     */
    public synchronized UserInfo getCurrentUser() {
        if (currentUser == null) {
            String json = prefs().getString(KEY_USER, null);
            currentUser = json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
        }
        return currentUser;
    }

    public synchronized void signIn(UserInfo user) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
        currentUser = user;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCurrentUser().getId());
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }
}
