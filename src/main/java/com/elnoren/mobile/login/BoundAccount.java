package com.elnoren.mobile.login;

/**
 * An outside account (e.g. the library's) bound to the user; its login URL signs it in.
 */
public class BoundAccount {
    /**
     * Filled from the JSON kept by LoginManager; there is no setter.
     */
    private String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }
}
