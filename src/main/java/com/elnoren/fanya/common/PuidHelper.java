package com.elnoren.fanya.common;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;

/**
 * The signed-in user's passport id: the sign-in id when the user carries no puid of its own.
 */
public class PuidHelper {

    public static String getPuid(Context context) {
        // Reads the current user on every call; nothing is cached here.
        return LoginManager.getInstance(context).getCurrentUser().getId();
    }
}
