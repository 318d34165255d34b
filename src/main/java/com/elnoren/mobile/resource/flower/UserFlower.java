package com.elnoren.mobile.resource.flower;

/**
 * One user's flower record as the server gives it.
 */
public class UserFlower {
    private String uid;
    private UserFlowerData count;

    public UserFlowerData getCount() {
        return count;
    }
}
