package com.elnoren.mobile.login.ui;

/**
 * Told when the signed-in user's information changes, sign-out included.
 */
public interface UserInfoChangeListener {
    /**
     * Carries no data; the listener has to fetch the current user itself.
     */
    void onUserInfoChanged();
}
