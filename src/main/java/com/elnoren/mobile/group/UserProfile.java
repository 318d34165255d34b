package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server gives it: name and invite code (the user's QR code).
 */
public class UserProfile implements Serializable {
    /**
     * These fields are filled from the server reply; there are no setters.
     */
    private String uid;
    private String name;
    private String inviteCode;

    public String getName() {
        return name;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
