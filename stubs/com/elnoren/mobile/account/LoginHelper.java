package com.elnoren.mobile.account;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * Stand-in for the sign-in service's login screen: it signs in, through LoginManager, the local
 * user that the system property {@code elnoren.user} names (default "local").
 */
public class LoginHelper {

    public static void showLogin(Context context) {
        String name = System.getProperty("elnoren.user", "local");
        UserInfo user = new UserInfo();
        user.setId(name);
        user.setPuid(name);
        user.setNickName(name);
        user.setRealName(name);
        LoginManager.getInstance(context).signIn(user);
    }
}
